/*
 * Binds each SocialUser in a list into a post row showing an image, a message, like and comment
 * counts, and a creation time formatted with DateFormats.isoDateFormat. Rows keep a
 * FacebookPostViewHolder in their tag, so recycled views skip the lookups. setItems replaces the
 * list that getView and getCount read, but the superclass keeps the list given to the constructor,
 * so ArrayAdapter methods such as getItem still see that one. Nothing here calls
 * notifyDataSetChanged, so the caller triggers a redraw after swapping the list.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblara.thumbsupfacebook.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FacebookPostAdapter extends ArrayAdapter<SocialUser> {
	private final String tag = FacebookPostAdapter.class.getSimpleName();
    private Context context;
    private List<SocialUser> items;
    public FacebookPostAdapter(Context context, List<SocialUser> items) {
        super(context, R.layout.listitem_facebook_post, items);
        this.context = context;
        this.items = items;
    }

    /**
     * Swaps only this class's reference. The log call reads items.size(), so passing null throws
     * here.
     */
    public final synchronized void setItems(List<SocialUser> items){
    	this.items = items;
    	Log.v(tag, "items.size(): "+items.size());
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	FacebookPostViewHolder views;
        if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.listitem_facebook_post, parent, false);
			views = new FacebookPostViewHolder();
			views.container = (LinearLayout) convertView.findViewById(R.id.listitem_facebook_item_linear_layout);
			views.image2 = (ImageView) convertView.findViewById(R.id.listitem_facebook_item_image_view);
			views.messageText = (TextView) convertView.findViewById(R.id.listitem_facebook_item_message_text_view);
			views.likeButton = (ImageView) convertView.findViewById(R.id.listitem_facebook_item_like_button_image_view);
			views.likeCount = (TextView) convertView.findViewById(R.id.listitem_facebook_item_like_count_text_view);
			views.commentButton = (ImageView) convertView.findViewById(R.id.listitem_facebook_item_comment_button_image_view);
			views.commentCount = (TextView) convertView.findViewById(R.id.listitem_facebook_item_comment_count_text_view);
			views.createdTime = (TextView) convertView.findViewById(R.id.listitem_facebook_item_created_time_text_view);
			convertView.setTag(views);
        } else {
        	views = (FacebookPostViewHolder) convertView.getTag();
        }      
        // A non-empty link loads over the network with no_photo as the placeholder. An empty link
        // loads the no_photo drawable directly, so a recycled row never keeps an older post's
        // image.
        if(StringUtils.isNotEmpty(items.get(position).link)){
        	Picasso.with(context).load(items.get(position).link).placeholder(R.drawable.no_photo).into(views.image2, null);
        } else {
        	Picasso.with(context).load(R.drawable.no_photo).into(views.image2, null);
        }
        // Each bind overwrites every text field, so nothing from a recycled row's earlier post
        // stays visible.
        views.messageText.setText(items.get(position).message);
        views.likeCount.setText(String.valueOf(items.get(position).likesCount));
        views.commentCount.setText(String.valueOf(items.get(position).commentsCount));
        views.createdTime.setText(DateFormats.isoDateFormat.format(items.get(position).createdTime));
        // A new listener is attached on every bind and replaces the one a recycled row carried.
        views.likeButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
        views.commentButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
        return convertView;
    }

    @Override
    public int getCount() {
        // Counts the list last set by setItems, not the list held by the superclass.
        return items.size();
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
}
