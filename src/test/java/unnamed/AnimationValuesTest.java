/*
 * Plain JUnit checks of the animation value code, with no Android runner. They cover
 * FloatKeyframeSet interpolation inside and beyond its keyframes, the effect of its interpolator
 * and evaluator fields, and copies that keep their own keyframes. Three evaluators and
 * CloneableAnimation.copyState are also checked.
 */
package unnamed;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.*;

public class AnimationValuesTest {

    private static Keyframe.ValueKeyframe kf(float fraction, float value) {
        return new Keyframe.ValueKeyframe(fraction, value);
    }

    @Test
    public void twoKeyframesUseSetInterpolatorAndEvaluator() {
        FloatKeyframeSet set = new FloatKeyframeSet(kf(0, 0), kf(1, 10));
        // A fraction of 0.25 between values 0 and 10 gives 2.5.
        assertEquals(2.5f, set.getValueAt(0.25f), 1e-6);
        set.interpolator = f -> f * f;
        // The interpolator f * f turns 0.5 into 0.25, so the value is again 2.5.
        assertEquals(2.5f, set.getValueAt(0.5f), 1e-6);
        set.evaluator = (f, start, end) -> f * 100;
        // The evaluator receives the interpolated fraction 0.25, not 0.5, and returns 0.25 × 100 =
        // 25.
        assertEquals(25f, (Float) set.getValue(0.5f), 1e-6);
    }

    @Test
    public void threeKeyframesInterpolateAndExtrapolate() throws Exception {
        FloatKeyframeSet set = new FloatKeyframeSet(kf(0, 0), kf(0.5f, 10), kf(1, 30));
        // 0.75 lies halfway along the segment from 0.5 to 1, between 10 and 30, which gives 20.
        assertEquals(20f, set.getValueAt(0.75f), 1e-5);
        // Below 0 the first segment's slope is used: 20 per unit, so −0.1 × 20 = −2.
        assertEquals(-2f, set.getValueAt(-0.1f), 1e-5);
        // Above 1 the last segment's slope is used: (30 − 10) / 0.5 = 40, so 30 + 0.1 × 40 = 34.
        assertEquals(34f, set.getValueAt(1.1f), 1e-5);
        FloatKeyframeSet copy = (FloatKeyframeSet) set.copyOf();
        FloatKeyframeSet clone = (FloatKeyframeSet) set.clone();
        ((Keyframe.ValueKeyframe) set.keyframes.get(1)).value = 99;
        assertEquals(10f, copy.getValueAt(0.5f), 1e-5);
        assertEquals(10f, clone.getValueAt(0.5f), 1e-5);
    }

    @Test
    public void evaluators() {
        // 0.55 of the way from 0 to 10 is 5.5, and the int result is 5.
        assertEquals(5, new IntEvaluator().evaluate(0.55f, 0, 10));
        // 10 + 0.25 × (20 − 10) = 12.5.
        assertEquals(12.5f, new FloatEvaluator().evaluate(0.25f, 10, 20));
        // Each channel goes halfway from 0x00 to 0xFF, which gives 0x7F.
        assertEquals(0x7F7F7F7F, new ColorEvaluator().evaluate(0.5f, 0x00000000, 0xFFFFFFFF));
    }

    @Test
    public void copyGetsOwnItems() {
        CloneableAnimation animation = new CloneableAnimation() {
        };
        animation.items = new ArrayList<Object>(Arrays.asList("a"));
        // The copy gets its own list, so adding to it leaves the original's list as it was.
        CloneableAnimation copy = animation.copyState();
        copy.items.add("b");
        assertEquals(Arrays.asList("a"), animation.items);
        assertEquals(Arrays.asList("a", "b"), copy.items);
    }
}
