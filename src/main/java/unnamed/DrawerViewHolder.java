package unnamed;

import android.widget.TextView;

import com.mikhaellopez.circularimageview.CircularImageView;

/**
 * View holder for better performance.
*/
public final class DrawerViewHolder {
	public CircularImageView imageView;
	public TextView textView;
}
