/*
 * Blends two colors packed as ints by splitting each into four 8-bit channels at shifts 24, 16, 8
 * and 0, and interpolating each channel linearly by fraction.
 */
package unnamed;

public final class ColorEvaluator implements Evaluator {

	@Override
	public final Object evaluate(float fraction, Object startValue,
			Object endValue) {
		int startInt = (Integer) startValue;
		int startA = startInt >> 24 & 0xFF;
		int startR = startInt >> 16 & 0xFF;
		int startG = startInt >> 8 & 0xFF;
		int startB = startInt & 0xFF;
		int endInt = (Integer) endValue;
		int endA = (endInt >> 24 & 0xFF) - startA;
		int endR = (endInt >> 16 & 0xFF) - startR;
		int endG = (endInt >> 8 & 0xFF) - startG;
		int endB = (endInt & 0xFF) - startB;
		// Each channel is its start value plus the truncated delta times fraction. For example, a
		// channel going from 0 to 255 at 0.5 gives 0 + (int)127.5 = 127 before it is shifted back
		// into place and ORed.
		return startB + (int) (endB * fraction) | (startA + (int) (endA * fraction)) << 24
				| (startR + (int) (endR * fraction)) << 16
				| (startG + (int) (endG * fraction)) << 8;
	}
}
