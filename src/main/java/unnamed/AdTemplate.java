package unnamed;

import android.view.animation.Animation;

/**
 * How a fullscreen ad leaves the screen.
 */
public final class AdTemplate {

    private final Animation exitAnimation;

    public AdTemplate(Animation exitAnimation) {
        this.exitAnimation = exitAnimation;
    }

    public final Animation getExitAnimation() {
        return exitAnimation;
    }
}
