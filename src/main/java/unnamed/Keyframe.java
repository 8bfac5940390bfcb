package unnamed;

import android.view.animation.Interpolator;

/**
 * A value at a fraction of an animation. The interpolator shapes the interval that ends here.
 */
public abstract class Keyframe {
	float fraction;
	Interpolator interpolator = null;

	public abstract Object getValue();

	public abstract Keyframe copy();

	public static final class ValueKeyframe extends Keyframe {
		float value;

		public ValueKeyframe(float fraction, float value) {
			this.fraction = fraction;
			this.value = value;
		}

		@Override
		public final Object getValue() {
			return value;
		}

		@Override
		public final Keyframe copy() {
			ValueKeyframe copy = new ValueKeyframe(fraction, value);
			copy.interpolator = interpolator;
			return copy;
		}
	}
}
