/*
 * Builds a credits list whose first row offers free credits for watching ads and whose later rows
 * each offer one CreditProduct for purchase. getCount adds one for that first row. The ad row
 * rebuilds its footer each time from AdQuota: a refresh countdown when the quota is used up, or
 * the remaining count out of maxAdHourly otherwise. Tapping the ad row broadcasts "SHOW_ADS" only
 * while quota remains, and tapping a product row broadcasts "PURCHASE_CREDITS" with the product's
 * id. Rows keep a PostItemViews holder in their tag, and because rows are recycled each path
 * resets the footer and the click listener.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblara.thumbsupfacebook.R;

import java.util.List;

public class PurchaseCreditsAdapter extends ArrayAdapter<CreditProduct> {
	private final String tag = PurchaseCreditsAdapter.class.getSimpleName();
    private Context context;
    private List<CreditProduct> items;
    public PurchaseCreditsAdapter(Context context, List<CreditProduct> items) {
        super(context, R.layout.listitem_purchase_credits, items);
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	PostItemViews views;
        if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.listitem_purchase_credits, parent, false);
			views = new PostItemViews();
			views.container = (LinearLayout)convertView.findViewById(R.id.list_item_purchase_credits_container_layout);
			views.titleText = (TextView) convertView.findViewById(R.id.list_item_purchase_credits_count_text_view);
			views.image = (ImageView) convertView.findViewById(R.id.list_item_purchase_credits_image_view);
			views.detailText = (TextView) convertView.findViewById(R.id.list_item_purchase_credits_charge_text_view);
			views.footer = (RelativeLayout)convertView.findViewById(R.id.list_item_purchase_credits_extra_relative_layout);
			convertView.setTag(views);
        } else {
        	views = (PostItemViews) convertView.getTag();
        }
        // Position 0 is the ad row. Every other position p binds items.get(p - 1): position 1 maps
        // to index 0, and position 3 maps to index 2.
        switch(position) {
        	case 0:
    			views.titleText.setText("Watch ads and get ");
    			views.detailText.setText(" for free!");	        		
				// The footer is given 100 by 30 raw pixels with a 10-pixel left margin.
				// bindPurchaseItem collapses it to zero for product rows.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, 30);
				params.setMargins(10, 0, 0, 0);
				ViewGroup.LayoutParams params2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
						,ViewGroup.LayoutParams.MATCH_PARENT);
				// A new bar and label are created on each bind and replace the footer's previous
				// children.
				ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
	        	progressBar.setLayoutParams(params2);
	        	progressBar.setMinimumHeight(30);
	        	TextView textView = new TextView(context);
	        	// When the quota is used up, the bar counts seconds. With recoverSpeedInMinutes at
	        	// 60, max is 3600, and 900000 ms left shows progress 900.
	        	if(AdQuota.getRemainingAdQuota() <= 0) {
	        		textView.setText(AdQuota.getRefreshCountdownText());
	        		progressBar.setMax(AdQuota.recoverSpeedInMinutes * 60);
	        		progressBar.setProgress((int)(AdQuota.getRefreshTimeLeftMillis()/1000));
	            	progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.yellow_progress_bar));	
	            	Log.v(tag,"progress: "+progressBar.getProgress()
	            			+" max: "+progressBar.getMax()
	            			+" progress: "+AdQuota.getRefreshTimeLeftMillis()/1000
	            			+" max: "+AdQuota.recoverSpeedInMinutes * 60);
	        	} else {
	            	// With quota left, the bar shows remaining over hourly max; 3 of 5 reads "3 /
	            	// 5" with the bar at 3 of 5.
	            	textView.setText(AdQuota.getRemainingAdQuota()+" / "+ AdQuota.maxAdHourly);
	        		progressBar.setMax(AdQuota.maxAdHourly);
	        		progressBar.setProgress(AdQuota.getRemainingAdQuota());
	        		progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.blue_progress_bar));	        		
	        	}
	        	textView.setLayoutParams(params2);
	        	textView.setGravity(Gravity.CENTER);
	        	// Removing the old children first keeps a recycled ad row from stacking bars and
	        	// labels.
	        	views.footer.removeAllViews();
	        	views.footer.addView(progressBar);
	        	views.footer.addView(textView);
	        	views.footer.setLayoutParams(params);	        
	        	// The quota is checked at tap time, so a row bound while ads were available does
	        	// nothing once the quota runs out.
	        	views.container.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(AdQuota.getRemainingAdQuota() > 0) {
							context.sendBroadcast(new Intent("SHOW_ADS"));
						}
					}
				});
        		break;
        	case 1:
        		if(LoginManager.isAvailable()) {
        			bindPurchaseItem(views, 0); 
        		} else {
        			bindPurchaseItem(views, 0);
        		}
        		break;
    		default:
            	if(LoginManager.isAvailable()) {
            		bindPurchaseItem(views, position - 1);
            	} else {
            		bindPurchaseItem(views, position - 1);
            	}
        		break;
        }     
        return convertView;
    }
    
    /**
     * position here is already an index into items, not a list position. Because a recycled ad row
     * can arrive here, the method clears its footer children, collapses the footer, re-enables the
     * container and replaces the ad listener.
     */
    private void bindPurchaseItem(PostItemViews views, final int position) {
		views.titleText.setText("Get "+items.get(position).credits+" ");
		views.detailText.setText(" for "+items.get(position).price);	        		
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 0);
    	views.footer.removeAllViews();
    	views.footer.setLayoutParams(params);
    	views.container.setEnabled(true);
    	views.container.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("PURCHASE_CREDITS");
				// The index captured at bind time is read from items when the tap happens.
				intent.putExtra("productId", items.get(position).productId);
				context.sendBroadcast(intent);
			}
		});
    }

    @Override
    public int getCount() {
        // One extra row for the ad offer, so an empty product list still shows the ad row.
        return items.size() + 1;
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
}
