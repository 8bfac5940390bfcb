// Stand-in for the Facebook SDK's GraphRequestBatch: tells its listener once all of its requests have called back.
package unnamed;

import com.facebook.GraphRequest;

import java.util.Arrays;
import java.util.List;

public final class BatchRequest {

    public interface BatchCompleteListener {
        void onBatchComplete();
    }

    public final List<GraphRequest> requests;
    private int pending;
    private BatchCompleteListener listener;

    public BatchRequest(GraphRequest... requests) {
        this.requests = Arrays.asList(requests);
        pending = requests.length;
    }

    public final void setListener(BatchCompleteListener listener) {
        this.listener = listener;
    }

    // called on the main thread after each request's own callback
    public final void onRequestCompleted() {
        if (--pending == 0 && listener != null) {
            listener.onBatchComplete();
        }
    }
}
