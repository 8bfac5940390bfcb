/*
 * Keeps one post row's child views so the adapter looks them up once and then reuses them through
 * the row's tag.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * View holder for better performance.
*/
public final class FacebookPostViewHolder extends ImageHolder {
	public LinearLayout container;

	public ImageView image2;
	public TextView messageText;
	public ImageView likeButton;
	public TextView likeCount;
	public ImageView commentButton;
	public TextView commentCount;
	public TextView createdTime;
}
