/*
 * Fetches a link ad from the link/anchors endpoint and shows it once the response has arrived and
 * show has been called, in either order. loadLink sends the request with a LinkParseCallback that
 * reports back through onLoaded. show sets loadRequested so that a later onLoaded shows the link
 * at once, and the SHOWN state keeps the impression from being reported twice.
 */
package unnamed;

import android.app.Activity;

public final class LinkLoader implements LinkListener {

    Activity activity;

    AdSettings config;

    LinkAd link;

    private int state;

    public boolean loadRequested = false;

    public LinkLoader(Activity activity, AdSettings config) {
        this.activity = activity;
        this.config = config;
        state = LinkState.IDLE;
    }

    public final void loadLink(String request) {

        // Once onLoaded has set LOADED, or show has set SHOWN, further calls send no request.
        if (state == LinkState.IDLE || state == LinkState.PENDING) {

            LinkSession.requested = true;

            RequestManager requestManager = RequestManager.getInstance();
            String params = LinkSession.getParams(activity);
            LinkParseCallback callback = new LinkParseCallback(this, config);
            requestManager.request(RequestManager.buildUrl("link", "anchors", requestManager.token, request, false),
                    params, callback);
        }
    }

    @Override
    public final void onLoaded(AdBase ad) {
        state = LinkState.LOADED;
        link = (LinkAd) ad;

        // show button now, if it was requested
        if (loadRequested) {
            show();
        }
    }

    public final void show() {
        loadRequested = true;
        // With no link loaded yet, show only records the request; onLoaded calls it again when the
        // response arrives.
        boolean canShow = link != null;
        if (canShow && state != LinkState.SHOWN) {
            state = LinkState.SHOWN;

            RequestManager.getInstance().reportImpression(link.getImpressionUrl(), LinkSession.getParams(activity));

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Attempt to open the link
                    new LinkLoadTask(activity, link, config).execute();
                }
            });
        }
    }
}
