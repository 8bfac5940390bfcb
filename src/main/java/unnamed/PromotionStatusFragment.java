/*
 * Loads the user's promotion status from a remote endpoint and shows it in a list. onCreateView
 * builds the views, wires a button that broadcasts SHOW_PROMOTE_ME_FRAGMENT, and shows a spinner
 * overlay. It then registers promotionReceiver on the application context and sends a POST
 * carrying the user id, email and login secret. The JSON callback parses the promotions and either
 * shows the no-data view or sets the list adapter, then hides the spinner. getAppContext caches
 * the application context, so onDetach unregisters the receiver on the same context it was
 * registered on.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.oblara.thumbsupfacebook.R;

import org.json.JSONObject;

import java.lang.reflect.Field;

public class PromotionStatusFragment extends Fragment {
	private final String TAG = PromotionStatusFragment.class.getSimpleName();

	private String targetFacebookId;
	private String url;
	private String message;
	private View rootView;
	private Button registerButton;
    ListView listView;
    RelativeLayout spinnerContainer;
    RelativeLayout noDataLayout;

	/**
	 * args must not be null, because its values are read directly.
	 */
	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		targetFacebookId = args.getString("targetFacebookId");
		url = args.getString("url");
		message = args.getString("message");
	}

    /**
     * Application context cached by getAppContext and first set in onCreateView; it stays valid
     * after the activity goes away.
     */
    private Context appContext;
    private ProgressBar spinner;

    @Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		rootView = inflater.inflate( R.layout.fragment_promotion_status, container, false );

        listView = (ListView) rootView.findViewById( R.id.promotion_status_list_view );

        noDataLayout = (RelativeLayout) rootView.findViewById( R.id.promote_me_no_data_layout );

		registerButton = (Button) rootView.findViewById(R.id.promote_me_register_promotion_button);
		registerButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sent app-wide through the application context, so whatever registered for this
				// action decides what to show.
				getAppContext().sendBroadcast(new Intent("SHOW_PROMOTE_ME_FRAGMENT"));
			}
		});

        spinnerContainer = (RelativeLayout) rootView.findViewById( R.id.promote_status_spinner_container );
        // Consume clicks so they do not reach the views beneath the spinner.
        spinnerContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});
        spinnerContainer.setVisibility(View.VISIBLE);


        spinner = (ProgressBar)rootView.findViewById(R.id.promote_status_spinner);
		spinner.setIndeterminate(true);

        // Set here, while getActivity is sure to be non-null, so later calls to getAppContext
        // don't need the activity.
        appContext = getActivity().getApplicationContext();
		getAppContext().registerReceiver(promotionReceiver, new IntentFilter("UPDATE_CREDITS"));

        if( spinnerContainer != null ) {
            spinnerContainer.setVisibility( View.VISIBLE );
            noDataLayout.setVisibility( View.INVISIBLE );
        }

        // For example, an empty promotions list shows the no-data view and leaves the list without
        // an adapter; a list with entries hides that view and sets the adapter.
        new HttpPostTask<>(new JsonCallback<JSONObject>() {
            @Override
            public void onResult(JSONObject jsonObject) {
				PromotionGroup promotionGroup = PromotionParser.parsePromotions(jsonObject);
                PromotionStatusAdapter adapter = new PromotionStatusAdapter(getAppContext(),
                        promotionGroup.promotions);

                if( promotionGroup.promotions.size() == 0 ) {
                    noDataLayout.setVisibility(View.VISIBLE);
                } else {
                    noDataLayout.setVisibility(View.GONE);
                    listView.setAdapter(adapter);
                }

                // GONE rather than INVISIBLE, so the overlay stops taking up layout space.
                spinnerContainer.setVisibility( View.GONE );
            }
        })
                .execute("https://api.promoter.example/getPromotionsStatus.php",
                        "user_id",LoginManager.getUserId(),
                        "email",LoginManager.getEmail()
                        ,"secret", LoginManager.getLoginSecret());

        return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();

		// Must use the same context as the registration in onCreateView, which is why both go
		// through getAppContext.
		getAppContext().unregisterReceiver( promotionReceiver );
		// Reset the support fragment's private child fragment manager through reflection.
		try {
			Field childFragmentManager = Fragment.class.getDeclaredField( "mChildFragmentManager" );
			childFragmentManager.setAccessible( true );
			childFragmentManager.set( this, null );
		}
		catch( NoSuchFieldException e ) {
			throw new RuntimeException( e );
		}
		catch( IllegalAccessException e ) {
			throw new RuntimeException( e );
		}
	}

	public BroadcastReceiver promotionReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive( Context context, Intent intent ) {

			// The credits broadcast is currently received without further action.
			switch( intent.getAction() ) {

				case ("UPDATE_CREDITS"):
					break;
			}
		}
	};

	/**
	 * Fetches the application context on first use; that first call needs the fragment to be
	 * attached, since getActivity is dereferenced.
	 */
	public final Context getAppContext() {
		if(appContext==null){
			appContext = getActivity().getApplicationContext();
		}
		return appContext;
	}
}
