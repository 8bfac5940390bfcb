/*
 * Extends ImageHolder with public references to a post row's name, time and message text, its two
 * avatar images and its container. It adds no behaviour.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mikhaellopez.circularimageview.CircularImageView;

public final class PostViewHolder extends ImageHolder {
	public TextView nameText;
	public TextView timeText;
	public TextView messageText;
	public ImageView avatar;
	public CircularImageView circleImage;
	public LinearLayout container;
}
