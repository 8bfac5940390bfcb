/*
 * Groups public references to the views of one post item; it has no behaviour of its own.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class PostItemViews {
	 public RelativeLayout footer;
	 public ImageView image;
	 public TextView titleText;
	 public TextView detailText;
	 public LinearLayout container;
}
