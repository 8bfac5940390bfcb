package unnamed;

import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The keyframes of one animated value, in order. The set-wide interpolator and evaluator are
 * optional.
 */
abstract class KeyframeSet {
	final ArrayList<Keyframe> keyframes;
	final int numKeyframes;
	Interpolator interpolator = null;
	Evaluator evaluator = null;

	KeyframeSet(Keyframe... keyframes) {
		this.keyframes = new ArrayList<Keyframe>(Arrays.asList(keyframes));
		this.numKeyframes = keyframes.length;
	}

	public abstract Object getValue(float fraction);

	public abstract KeyframeSet copyOf();
}
