package unnamed;

/**
 * Receives the answer of an HttpPostTask on the main thread; null when the request failed.
 */
public interface JsonCallback<Result> {
	void onResult(Result result);
}
