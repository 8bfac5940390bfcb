// Stand-in for the Vungle Publisher SDK's ad event listener.
package com.vungle.publisher;

public interface EventListener {
    void onAdUnavailable(String reason);

    void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis);

    void onAdEnd(boolean wasCallToActionClicked);

    void onAdStart();

    void onAdPlayableChanged(boolean isAdPlayable);
}
