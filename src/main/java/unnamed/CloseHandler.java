/*
 * Holds the closing logic shared by the fullscreen activity's url handlers. One closing flag means
 * close, requestClose and requestCloseWithUrl together act at most once, because each checks and
 * sets the flag before doing anything. close either plays the fallback template's exit animation
 * or removes the views and finishes. The request methods load the link on the UI thread and finish
 * the activity when loading completes.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.revmob.FullscreenActivity;
import com.revmob.FullscreenActivity$7;

public class CloseHandler {

    protected final FullscreenActivity activity;

    /**
     * Set by close or lock; nothing here clears it.
     */
    protected boolean closing = false;

    /**
     * Read when the posted task runs, not when it is posted; it stays null after requestClose, so
     * LinkLoadTask then receives null.
     */
    protected String pendingUrl = null;

    public CloseHandler(FullscreenActivity activity) {
        this.activity = activity;
    }

    /**
     * Always returns true, whether or not this call started the close.
     */
    public final boolean requestClose() {

        if (!lock()) {
            openLink();
        }

        return true;
    }

    public final boolean requestCloseWithUrl(String url) {
        if (!lock()) {
            pendingUrl = url;
            openLink();
        }

        return true;
    }

    public final boolean close() {

        if (!this.closing) {

            this.closing = true;

            if (activity.g != null) {
                activity.g.notifyClosed();
            }

            // With no click url, the exit animation runs and its listener takes over from there;
            // otherwise the views are removed and the activity finishes at once.
            if (activity.e.clickUrl == null) {

                // start close animation
                Animation closeAnimation = activity.e.fallbackTemplate.getExitAnimation();
                ((View) activity.a).setAnimation(closeAnimation);
                closeAnimation.setAnimationListener(new FullscreenActivity$7(activity));

                // run animation
                ((View) activity.a).startAnimation(closeAnimation);
            } else {
                activity.o.removeView(activity.c);
                activity.o.removeAllViews();
                activity.finish();
            }
        }

        return true;
    }

    // returns true if already closing; otherwise starts closing and returns false
    private boolean lock() {
        if (!this.closing) {
            this.closing = true;
            activity.o.setClickable(false);

            activity.c();
            return false;
        }
        return true;
    }

    private void openLink() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Attempt to open the link
                new LinkLoadTask(activity, activity.e, activity.g, new LinkLoadTask.LoadListener() {

                    @Override
                    public void onComplete() {
                        activity.finish();
                    }
                }, pendingUrl).execute();
            }
        });
    }
}
