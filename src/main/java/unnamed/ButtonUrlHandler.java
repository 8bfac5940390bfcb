/*
 * Sends urls ending in #close to an immediate close and urls ending in #click to a close that
 * first opens the link; every url, matched or not, is reported as handled.
 */
package unnamed;

import com.revmob.FullscreenActivity;

/**
 * Handles #close and #click urls reported for the fullscreen ad.
 */
public final class ButtonUrlHandler extends CloseHandler implements UrlListener {

    public ButtonUrlHandler(FullscreenActivity activity) {
        super(activity);
    }

    @Override
    public final void onReady() {
        activity.d();
    }

    @Override
    public final boolean onUrl(String url) {
        boolean eat = true;
        if (url.endsWith("#close")) {
            eat = this.close();
        } else if (url.endsWith("#click")) {
            eat = this.requestClose();
        }
        return eat;
    }
}
