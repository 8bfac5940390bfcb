/*
 * Computes a value from a fraction and start and end values.
 */
package unnamed;

public interface Evaluator {

	Object evaluate(float fraction, Object startValue, Object endValue);
}
