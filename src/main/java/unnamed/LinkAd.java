package unnamed;

/**
 * A link ad: a button (image) that opens its link anchor.
 */
public final class LinkAd extends AdBase {

    final String linkAnchor;
    private final boolean impression;

    public LinkAd(String linkAnchor, String imageUrl, boolean impression, String buttonId, boolean autoOpen) {
        super(buttonId, linkAnchor, false, "link", false);
        this.linkAnchor = linkAnchor;
        this.impression = impression;
    }

    /**
     * Null when the ad server does not want impressions of this ad reported.
     */
    public final String getImpressionUrl() {
        return impression ? RequestManager.buildUrl("link", "impressions", RequestManager.getInstance().token,
                getUniqueId(), false) : null;
    }
}
