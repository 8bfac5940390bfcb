/*
 * Binds DbRecord rows in a ranked summary list. Each row shows the record's id and status, the
 * profile picture and name when a profile is present, and an icon chosen by rankType. setItems
 * replaces the list read by getView and getCount, while the superclass keeps the constructor's
 * list for ArrayAdapter's own methods. Rows keep a PostViewHolder in their tag so recycled views
 * skip the lookups.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblara.thumbsupfacebook.R;
import com.squareup.picasso.Picasso;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.List;

public class RankedSummaryAdapter extends ArrayAdapter<DbRecord> {
	private final String tag = RankedSummaryAdapter.class.getSimpleName();
    private Context context;
    private List<DbRecord> items;
	/**
	 * Fixed at construction, so every row in one adapter shows the same icon.
	 */
	private final int rankType;
    public RankedSummaryAdapter(Context context, List<DbRecord> items, int rankType) {
        super(context, R.layout.listitem_ranked_summary, items);
        this.context = context;
        this.items = items;
        this.rankType = rankType;
    }

    /**
     * Swaps only this class's reference. A redraw needs notifyDataSetChanged from the caller, and
     * passing null throws at the log call.
     */
    public final synchronized void setItems(List<DbRecord> items){
    	this.items = items;
    	Log.v(tag, "items.size(): "+items.size());
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	PostViewHolder views;
        if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.listitem_ranked_summary, parent, false);
			views = new PostViewHolder();
			views.container = (LinearLayout) convertView.findViewById(R.id.listitem_friends_layout);
			views.messageText = (TextView) convertView.findViewById(R.id.listitem_friends_summary_rank_text_view);
			views.circleImage = (CircularImageView) convertView.findViewById(R.id.listitem_friends_summary_contact_circle_image_view);
			views.nameText = (TextView) convertView.findViewById(R.id.listitem_friends_summary_contact_name);
			views.avatar = (ImageView) convertView.findViewById(R.id.listitem_friends_summary_rank_type_image_view);
			views.timeText = (TextView) convertView.findViewById(R.id.listitem_friends_summary_rank_count_text_view);
			convertView.setTag(views);
        } else {
        	views = (PostViewHolder) convertView.getTag();
        }      
        // The id is shown as-is through String.valueOf, in the view the layout names for rank.
        views.messageText.setText(String.valueOf(items.get(position).id));
        // A missing profile shows the blank picture and "loading". Once a profile is set on the
        // record, a later rebind replaces both.
        if(items.get(position).profile != null) {
            Picasso.with(context).load(items.get(position).profile.getPictureUrl())
            	.placeholder(R.drawable.com_facebook_profile_picture_blank_square).into(views.circleImage, null);
            views.nameText.setText(items.get(position).profile.getName());
        } else {
        	Picasso.with(context).load(R.drawable.com_facebook_profile_picture_blank_square).into(views.circleImage, null);
            views.nameText.setText("loading");        	
        }
        // Only ValueKind.LIKES selects the thumb icon, and any other rankType value gets the
        // comment icon.
        if(rankType == ValueKind.LIKES) {
        	views.avatar.setImageResource(R.drawable.ic_thumb_up);
        } else {
        	views.avatar.setImageResource(R.drawable.ic_comment);
        }
        // The status value fills the view named for the count, again through String.valueOf.
        views.timeText.setText(String.valueOf(items.get(position).status));
        return convertView;
    }

    @Override
    public int getCount() {
        // Counts the list last set by setItems.
        return items.size();
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
}
