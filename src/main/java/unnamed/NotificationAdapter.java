/*
 * Shows each NotificationItem's title and message in a row and keeps a NotificationViewHolder in
 * the row's tag. lockerScreenService must be assigned before the first getView, or binding throws
 * IllegalStateException. Tapping any row empties the shared list, refreshes the adapter, stops
 * that service and starts the app's launch activity through it.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblara.facebookthumbsup.gcm.LockerScreenService;
import com.oblara.thumbsupfacebook.R;

import java.util.List;

public class NotificationAdapter extends ArrayAdapter<NotificationItem> {	
	private static final String tag = NotificationAdapter.class.getSimpleName();
    private final Context context;
    /**
     * This is the same list handed to the superclass, so clear() in the click handler empties what
     * ArrayAdapter sees as well.
     */
    public final List<NotificationItem> notifications;
    public LockerScreenService lockerScreenService;
    
    public NotificationAdapter(Context context, List<NotificationItem> notifications) {
        super(context, R.layout.listitem_notification, notifications);
        this.context = context;
        this.notifications = notifications;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	NotificationViewHolder views;
        if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.listitem_notification, parent, false);
			views = new NotificationViewHolder();
			views.container = (LinearLayout) convertView.findViewById(R.id.notification_container);
			views.title = (TextView) convertView.findViewById(R.id.notification_title);
			views.message = (TextView) convertView.findViewById(R.id.notification_message);
			convertView.setTag(views);
        } else {
        	views = (NotificationViewHolder) convertView.getTag();
        }
        // Checked on every bind, so the field has to be set before the adapter is attached to a
        // list view.
        if(lockerScreenService == null) { throw new IllegalStateException("Missing LockerScreenService Callback!");}
        views.title.setText(notifications.get(position).title);
        views.message.setText(notifications.get(position).message);
        views.container.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The list is cleared and refreshed before the service stops, so the list view
				// shows no stale rows.
				notifications.clear();
				notifyDataSetChanged();
				lockerScreenService.stopSelf();
		        Intent launchIntent = lockerScreenService.getPackageManager()
		        		.getLaunchIntentForPackage(lockerScreenService.getPackageName());
		        // The launch intent is resolved from the service's own package, and this flag lets
		        // the system bring the existing task forward the way a launcher tap would.
		        launchIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		        lockerScreenService.startActivity(launchIntent);				
			}
		});
        return convertView;
    }
    
    @Override
    public int getCount() {
        return notifications.size();
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
}
