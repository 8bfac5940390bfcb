/*
 * Supplies the rows of a list in which position 0 is a header and each later position shows one
 * string from the given list. The header shows the user's picture and name when LoginManager
 * reports a non-empty picture URL and isUserChanged() is true, and otherwise a logo with a login
 * prompt. getCount adds one to the list size to make room for the header, and getView shifts every
 * later position down by one when reading the list. Inflated rows keep a DrawerViewHolder in their
 * tag, so a recycled row skips the view lookups.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblara.thumbsupfacebook.R;
import com.squareup.picasso.Picasso;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.List;

public class DrawerAdapter extends ArrayAdapter<String> {
    private static final String TAG = DrawerAdapter.class.getSimpleName();
    private final List<String> items;

    public DrawerAdapter(Context context, List<String> items) {
        // The built-in layout passed to the superclass is not what gets shown, because getView
        // inflates listitem_drawer for every new row.
        super(context, android.R.layout.simple_list_item_activated_1, items);
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	DrawerViewHolder views;
        if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.listitem_drawer, parent, false);
			views = new DrawerViewHolder();
			views.imageView = (CircularImageView) convertView.findViewById(R.id.drawer_contact_circle_image_view);
			views.textView = (TextView) convertView.findViewById(R.id.drawer_item_text_view);
			// Storing the holder on the row lets the else branch below fetch the child views
			// without calling findViewById again.
			convertView.setTag(views);
        } else {
        	views = (DrawerViewHolder) convertView.getTag();
        }
        if(position == 0) {
        	// The header image is sized 200 by 200 raw pixels and centred. A recycled row may
        	// later serve a normal position, so the else branch resets these params.
        	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100 * 2, 100 * 2);
        	params.gravity = Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
			params.setMargins(5, 30, 5, 0);
        	views.imageView.setLayoutParams(params);
        	// The picture and name appear only when both conditions hold. An empty URL, or a user
        	// that has not changed, falls through to the logo and the login text.
        	if(StringUtils.isNotEmpty(LoginManager.getUserPictureUrl()) && LoginManager.isUserChanged()) {
            	Picasso.with(getContext()).load(LoginManager.getUserPictureUrl()).into(views.imageView, null);
    			views.textView.setText(LoginManager.getUserName());
        	} else {
	        	views.imageView.setImageResource(R.drawable.logo_arrow);
	        	views.textView.setText("Please login");
        	}
        	views.imageView.setBorderColor(getContext().getResources().getColor(R.color.grey));
        	views.imageView.setBorderWidth(10);
        	views.imageView.addShadow();
        	views.textView.setGravity(Gravity.CENTER);
        } else {
        	// Zero-size params hide the image on ordinary rows, which undoes the header sizing if
        	// this view was the header before.
        	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 0);
        	views.imageView.setLayoutParams(params);
        	// Offset by one for the header: position 1 shows items.get(0), and position 3 shows
        	// items.get(2).
        	views.textView.setText(getItem(position - 1));
        	views.textView.setGravity(Gravity.LEFT);
        }  
        return convertView;
    }
    
    @Override
    public int getCount() {
        // One extra slot for the header row, so an empty list still yields a count of 1.
        return(items.size() + 1);
    }
        
    @Override
    public long getItemId(int position) {
        return(position);
    }
}
