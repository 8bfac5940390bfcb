/*
 * Keyframe set for float values. getValueAt maps an animation fraction to a float by finding the
 * pair of keyframes around it and blending their values, either linearly or through the inherited
 * evaluator when one is set. A set of exactly two keyframes takes a fast path that caches its
 * endpoints on the first call. Copies rebuild the set from copied keyframes, so each copy starts
 * with its own empty cache.
 */
package unnamed;

import android.view.animation.Interpolator;

import java.util.ArrayList;

final class FloatKeyframeSet extends KeyframeSet {
	private float startValue;
	private float endValue;
	private float valueRange;
	/**
	 * True until the first two-keyframe call caches startValue, endValue and valueRange from
	 * keyframes 0 and 1; later calls reuse those cached numbers.
	 */
	private boolean needsInit = true;

	@Override
	public final KeyframeSet copyOf() {
		return copy();
	}
	
	@Override
    public final Object clone() throws CloneNotSupportedException {
        return copy();
    }
	
	public FloatKeyframeSet(Keyframe.ValueKeyframe... keyframes) {
		super(keyframes);
	}

	@Override
	public final Object getValue(float fraction) {
		return getValueAt(fraction);
	}

	/**
	 * Copies every keyframe and builds a new set from the copies, so the result shares no keyframe
	 * objects with this one.
	 */
	private FloatKeyframeSet copy() {
		ArrayList<Keyframe> keyframes = this.keyframes;
		int numKeyframes = this.keyframes.size();
		Keyframe.ValueKeyframe[] newKeyframes = new Keyframe.ValueKeyframe[numKeyframes];
		for (int i = 0; i < numKeyframes; i++) {
			newKeyframes[i] = (Keyframe.ValueKeyframe) keyframes.get(i).copy();
		}
		return new FloatKeyframeSet(newKeyframes);
	}

	public final float getValueAt(float fraction) {

		// With exactly two keyframes, the set-wide interpolator applies rather than a keyframe's
		// own. For example, values 10 and 30 at fraction 0.25 with no interpolator or evaluator
		// give 10 + 0.25 * 20 = 15.
		if (numKeyframes == 2) {
			if (needsInit) {
				startValue = ((Keyframe.ValueKeyframe) keyframes.get(0)).value;
				endValue = ((Keyframe.ValueKeyframe) keyframes.get(1)).value;
				valueRange = endValue - startValue;

				needsInit = false;
			}

			if (interpolator != null) {
				fraction = interpolator.getInterpolation(fraction);
			}
			if (evaluator == null) {
				return startValue + (fraction * valueRange);
			} else {
				float result = ((Number) evaluator.evaluate(fraction,
						Float.valueOf(startValue), Float.valueOf(endValue)))
						.floatValue();
				return result;
			}
		}

		// Fractions at or below zero use the first two keyframes and the second one's
		// interpolator, so the result can lie beyond the first value.
		if (fraction <= 0.0f) {
			Keyframe.ValueKeyframe prevKeyframe = (Keyframe.ValueKeyframe) keyframes
					.get(0);
			Keyframe.ValueKeyframe nextKeyframe = (Keyframe.ValueKeyframe) keyframes
					.get(1);
			float prevValue = prevKeyframe.value;
			float nextValue = nextKeyframe.value;
			float prevFraction = prevKeyframe.fraction;
			float nextFraction = nextKeyframe.fraction;
			Interpolator interpolator = nextKeyframe.interpolator;

			float f;
			if (interpolator != null) {
				f = interpolator.getInterpolation(fraction);
			} else {
				f = fraction;
			}

			// Rescales the fraction into this pair's span. For example, keyframes at 0 and 0.5
			// with fraction -0.1 give -0.2, so values 0 to 10 yield -2.
			float intervalFraction = (f - prevFraction)
					/ (nextFraction - prevFraction);
			if (evaluator == null) {
				return prevValue + intervalFraction * (nextValue - prevValue);
			} else {
				float result = ((Number) evaluator.evaluate(intervalFraction,
						Float.valueOf(prevValue), Float.valueOf(nextValue)))
						.floatValue();
				return result;
			}
		}
		// Fractions at or above one use the last two keyframes in the same way, which can carry
		// the result past the final value.
		if (fraction >= 1.0f) {
			Keyframe.ValueKeyframe prevKeyframe = (Keyframe.ValueKeyframe) keyframes
					.get(numKeyframes - 2);
			Keyframe.ValueKeyframe nextKeyframe = (Keyframe.ValueKeyframe) keyframes
					.get(numKeyframes - 1);
			float prevValue = prevKeyframe.value;
			float nextValue = nextKeyframe.value;
			float prevFraction = prevKeyframe.fraction;
			float nextFraction = nextKeyframe.fraction;
			Interpolator interpolator = nextKeyframe.interpolator;

			float f;
			if (interpolator != null) {
				f = interpolator.getInterpolation(fraction);
			} else {
				f = fraction;
			}

			float intervalFraction = (f - prevFraction)
					/ (nextFraction - prevFraction);
			if (evaluator == null) {
				return prevValue + intervalFraction * (nextValue - prevValue);
			} else {
				float result = ((Number) evaluator.evaluate(intervalFraction,
						Float.valueOf(prevValue), Float.valueOf(nextValue)))
						.floatValue();
				return result;
			}
		}
		// Otherwise the keyframes are walked in order until the first one whose fraction exceeds
		// the input. This picks the correct pair only when keyframes are sorted by fraction.
		Keyframe.ValueKeyframe prevKeyframe = (Keyframe.ValueKeyframe) keyframes
				.get(0);
		for (int i = 1; i < numKeyframes; ++i) {
			Keyframe.ValueKeyframe nextKeyframe = (Keyframe.ValueKeyframe) keyframes
					.get(i);
			if (fraction < nextKeyframe.fraction) {
				Interpolator interpolator = nextKeyframe.interpolator;
				float intervalFraction;
				float f;
				if (interpolator != null) {
					f = interpolator.getInterpolation(fraction);
				} else {
					f = fraction;
				}

				// For example, keyframes at 0.25 and 0.75 with fraction 0.5 and no interpolator
				// give (0.5 - 0.25) / 0.5 = 0.5, the midpoint of their values.
				intervalFraction = (f - prevKeyframe.fraction)
						/ (nextKeyframe.fraction - prevKeyframe.fraction);
				float prevValue = prevKeyframe.value;
				float nextValue = nextKeyframe.value;
				return evaluator == null ? prevValue + intervalFraction
						* (nextValue - prevValue) : ((Number)
						evaluator.evaluate(intervalFraction,
								Float.valueOf(prevValue),
								Float.valueOf(nextValue))).floatValue();
			}
			prevKeyframe = nextKeyframe;
		}
		// fraction lies past the last keyframe: use its value
		return ((Number) keyframes.get(numKeyframes - 1).getValue()).floatValue();
	}
}
