/*
 * Closes the fullscreen ad for urls ending in #close or inneractive-skip. Any other url is copied
 * into the title field of activity.e, starts a link-opening close, and is reported as not handled
 * by returning false.
 */
package unnamed;

import com.revmob.FullscreenActivity;

/**
 * Handles urls reported for the fullscreen ad.
 */
public final class InterstitialUrlHandler extends CloseHandler implements UrlListener {

    public InterstitialUrlHandler(FullscreenActivity activity) {
        super(activity);
    }

    @Override
    public final void onReady() {
        activity.d();
    }

    @Override
    public final boolean onUrl(String url) {
        boolean eat = true;
        if (url.endsWith("#close") || url.endsWith("inneractive-skip")) {
            eat = this.close();
        } else {

            activity.e.title = url;
            this.requestClose();
            eat = false;
        }

        return eat;
    }
}
