/*
 * Interpolates between two Integers and truncates toward zero. For example, 0 to 5 at 0.5 gives
 * (int)2.5 = 2.
 */
package unnamed;

public final class IntEvaluator implements Evaluator {

	@Override
	public final Object evaluate(float fraction, Object startValue,
			Object endValue) {
		int startInt = (Integer) startValue;
		return (int) (startInt + fraction * ((Integer) endValue - startInt));
	}
}
