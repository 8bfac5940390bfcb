package unnamed;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * View holder for better performance.
*/
public final class NotificationViewHolder {
	public LinearLayout container;
	public TextView title;
	public TextView message;	
}
