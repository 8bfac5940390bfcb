/*
 * Linearly interpolates between any two Numbers as floats. For example, 2 to 6 at fraction 0.25
 * gives 2 + 4 * 0.25 = 3.0.
 */
package unnamed;

public final class FloatEvaluator implements Evaluator {
	@Override
	public final Object evaluate(float fraction, Object startValue,
			Object endValue) {
		Number start = (Number) startValue;
		Number end = (Number) endValue;
		float startFloat = start.floatValue();
		return startFloat + ((end.floatValue() - startFloat) * fraction);
	}
}
