/*
 * Keeps a promotion row's status, progress and time views; the adapter reads the image view from
 * ImageHolder.
 */
package unnamed;

import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * View holder for better performance.
*/
public final class PromotionStatusViewHolder extends ImageHolder {
	public TextView statusText;
	public TextView progressText;
	public ProgressBar progressBar;
	public TextView timeText;
}
