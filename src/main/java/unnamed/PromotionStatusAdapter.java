/*
 * Binds each Promotion to a status row. An integer percentage of currentLikes over neededLikes
 * drives both the status label and the progress bar. The row also shows "current / needed", the
 * creation time in the device's default time zone, and an image taken from imageUrl, else from
 * link, else a blank drawable. Rows keep a PromotionStatusViewHolder in their tag so recycled
 * views skip the lookups.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblara.thumbsupfacebook.R;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

public class PromotionStatusAdapter extends ArrayAdapter<Promotion> {
	private final String tag = PromotionStatusAdapter.class.getSimpleName();
    private Context context;
    private List<Promotion> items;
    public PromotionStatusAdapter(Context context, List<Promotion> items) {
        super(context, R.layout.listitem_promotions_status, items);
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	PromotionStatusViewHolder views;
        if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.listitem_promotions_status, parent, false);
			views = new PromotionStatusViewHolder();
			views.image = (ImageView) convertView.findViewById(R.id.list_item_promotion_status_image);
			views.statusText = (TextView) convertView.findViewById(R.id.list_item_promotion_status_status_text_view);
			views.progressText = (TextView) convertView.findViewById(R.id.list_item_promotion_status_progress_text_view);
			views.progressBar = (ProgressBar) convertView.findViewById(R.id.list_item_promotion_status_progress_bar);
			views.timeText = (TextView) convertView.findViewById(R.id.list_item_promotion_status_time_text_view);
			convertView.setTag(views);
        } else {
        	views = (PromotionStatusViewHolder) convertView.getTag();
        }              
        // Integer arithmetic truncates the result: 45 of 200 gives 4500 / 200 = 22. A neededLikes
        // of 0 yields 0 rather than dividing by zero.
        int progressInPercent = items.get(position).neededLikes == 0 ? 0 : items.get(position).currentLikes * 100 / items.get(position).neededLikes;
        // Truncation turns 1 of 200 into 0, so any non-zero like count is raised to 1 to keep a
        // sliver of the bar visible.
        if(progressInPercent == 0 && items.get(position).currentLikes > 0) { 
        	progressInPercent = 1; //small portion gets display.
        }
        // Exactly 100 reads as delivered. 250 of 200 gives 125 and reads as over delivered, which
        // the label reports because the bar cannot show progress past its max.
        if(progressInPercent == 100) {
        	views.statusText.setText("Delivered!");
        } else if(progressInPercent < 100) {
        	views.statusText.setText("In Progress");        	
        } else {
        	views.statusText.setText("Over Delivered!");
        }
        // The secondary progress is zeroed so a recycled row shows only this promotion's bar.
        views.progressBar.setProgress(progressInPercent);
        views.progressBar.setSecondaryProgress(0);
        views.progressText.setText(items.get(position).currentLikes+" / "+items.get(position).neededLikes);
        // A new formatter is built on each bind. createdTime becomes a Long and is formatted as
        // milliseconds since the epoch in the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getDefault());
        views.timeText.setText(sdf.format(Long.valueOf(items.get(position).createdTime)));

        Log.v(tag, "items.get(position).message: "+items.get(position).description);

        // The literal text "null", in any letter case, counts as having no URL, so the code moves
        // on to link and then to the blank drawable.
        if(StringUtils.isNotEmpty(items.get(position).imageUrl) && !"null".equalsIgnoreCase(items.get(position).imageUrl)){
        	Log.v(tag, "items.get(position).thumbs: "+items.get(position).imageUrl);
            // The placeholder shows until the download finishes, so a recycled row never displays
            // the previous promotion's image meanwhile.
            Picasso.with(getContext()).load(items.get(position).imageUrl).placeholder(R.drawable.empty_background).into(views.image, null);
            views.progressBar.setVisibility(View.VISIBLE);
        } else if(StringUtils.isNotEmpty(items.get(position).link) && !"null".equalsIgnoreCase(items.get(position).link)){
        	Log.v(tag, "items.get(position).url: "+items.get(position).link);
            Picasso.with(getContext()).load(items.get(position).link).placeholder(R.drawable.empty_background).into(views.image, null);
            views.progressBar.setVisibility(View.VISIBLE);              
        } else {
        	views.image.setImageResource(R.drawable.empty_background);
        } 
        return convertView;
    }

    @Override
    public int getCount() {
        // One row per promotion, with no header row.
        return items.size();
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
}
