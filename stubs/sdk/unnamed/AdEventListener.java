// Stand-in for the RevMob SDK's ads listener.
package unnamed;

public interface AdEventListener {
    void onSessionStarted();

    void onAdLoaded();

    void onRewardedVideoCompleted();

    void onAdDisplayed();

    void onAdDismissed();
}
