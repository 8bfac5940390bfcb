/*
 * Shows a user's Facebook posts in a list and fills in each post's like and comment counts once
 * those arrive. onCreateView builds the views and sends one asynchronous Graph request for the
 * posts of the user given by the "userId" argument. Its callback stores each new post in postMap
 * and sends a batch of two requests per post, whose callbacks write likesCount and commentsCount
 * into that stored entry. The adapter is rebuilt from postMap once after the feed is parsed and
 * again when each batch completes. onAttach has to run before onCreateView, because the adapter
 * and the receiver registration use the activity it stores; onDetach unregisters the receiver.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.oblara.thumbsupfacebook.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PromoteMeFragment extends Fragment {
	final String TAG = PromoteMeFragment.class.getSimpleName();

	List<FacebookPost> posts;
	FacebookPostAdapter adapter;
	private ListView listView;

	private ProgressBar spinner;
	private View rootView;

    RelativeLayout noDataLayout;
    RelativeLayout spinnerContainer;

	private FragmentActivity activity;

	/******************    Request related    ***********************/
	private final int pageLimit = 100;
	/**
	 * Set from the "userId" argument and used only to build the feed path in onCreateView, so
	 * setArguments has to be called before the view is created.
	 */
	private String userId;
	/**
	 * Overwritten with the feed response's next-page value each time a feed response is parsed.
	 */
	String nextUrl;
	/**
	 * Keyed by Facebook post id, so a post id seen again is skipped; the count callbacks find
	 * their entry by the same id and update it in place.
	 */
	PostMap<String,SocialUser> postMap = new PostMap<>();
	/**
	 * Becomes true only at the end of onCreateView, after the request has been sent and the
	 * receivers registered.
	 */
	public boolean created = false;
	private int requestCount = 0;

	public PromoteMeFragment(){
		this.posts = new ArrayList<>();
	}

	/**
	 * args must not be null, because getString is called on it directly.
	 */
	@Override
	public void setArguments(Bundle args) {
		// stored by super too, so that a recreated fragment gets them back
		super.setArguments(args);
		userId = args.getString("userId");
	}


	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		rootView = inflater.inflate( R.layout.fragment_promote_me, container, false );
        listView = (ListView) rootView.findViewById( R.id.promote_me_facebook_item_listView );

		spinner = (ProgressBar)rootView.findViewById(R.id.promote_me_spinner);
		spinner.setIndeterminate(true);
        spinnerContainer = (RelativeLayout) rootView.findViewById(R.id.promote_me_spinner_container);
        spinnerContainer.setVisibility(View.VISIBLE);
        noDataLayout = (RelativeLayout) rootView.findViewById(R.id.promote_me_no_data_layout);
        noDataLayout.setVisibility(View.INVISIBLE);

        // Starts with an empty list, so nothing shows until the feed callback sets items; activity
        // comes from onAttach.
        adapter = new FacebookPostAdapter( activity, new ArrayList(0));
        listView.setAdapter(adapter);

		// For example, a userId of "123" gives the path "/123/posts".
		final String path = "/"+ userId +"/posts";
		// A single element that already holds the whole comma list, so joining it with "," gives
		// back the same string.
		String[] urlParams = {"id,full_picture,picture,message,type,created_time"};

        GraphRequest request = new GraphRequest(
        		AccessToken.getCurrentAccessToken(),
                path,
                null,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    public  void onCompleted(GraphResponse response) {
                        // A null response or body goes to the else branch, which hides the spinner
                        // and shows the no-data view.
                        if(response != null && response.getJSONObject() != null) {
                        	PostCollection feedResponse = FeedParser.parseFeed(response.getJSONObject());
                    		for(final FacebookPost facebookPost : feedResponse.posts){
                    			// A post whose id is already in the map gets no second pair of
                    			// count requests.
                    			if(!postMap.containsKey(facebookPost.facebookId)) {
                    				postMap.put(facebookPost.facebookId,facebookPost);

									// summary=true asks the Graph API to include a summary object
									// with total_count; fields limits what comes back for each
									// like.
									Bundle likesCountParams = new Bundle();
									likesCountParams.putString("fields", "id,name,pic_small");
									likesCountParams.putBoolean("summary", true);
                    				final GraphRequest likesCountRequest = new GraphRequest(
                    						AccessToken.getCurrentAccessToken(),
											facebookPost.facebookId + "/likes",
                    						likesCountParams,
                    						HttpMethod.GET,
                    						new GraphRequest.Callback() {

												@Override
												public void onCompleted(GraphResponse data) {
													if (data != null && data.getJSONObject() != null) {
														if (postMap.containsKey(facebookPost.facebookId)) {
															try {
                                                                SocialUser post = postMap.get(facebookPost.facebookId);
                                                                // If there is no "summary" object, optJSONObject
                                                                // returns null and the exception that follows is
                                                                // caught, so likesCount keeps its previous value; a
                                                                // summary without total_count gives 0.
                                                                post.likesCount = data.getJSONObject().optJSONObject("summary")
                                                                        .optInt("total_count", 0);
                                                            }catch(Exception e){}
														}
													}
												}
											}
                    				);
									Bundle commentsCountParams = new Bundle();
									commentsCountParams.putString("fields", "id,from");
									commentsCountParams.putBoolean("summary", true);
									final GraphRequest commentsCountRequest = new GraphRequest(
											AccessToken.getCurrentAccessToken(),
											facebookPost.facebookId + "/comments",
											commentsCountParams,
											HttpMethod.GET,
											new GraphRequest.Callback(){
												@Override
												public void onCompleted(GraphResponse response) {
													if (response != null && response.getJSONObject() != null) {
														if(postMap.containsKey(facebookPost.facebookId)){
															try{
																SocialUser post = postMap.get(facebookPost.facebookId);
																// The same rule as for likes: a missing summary
																// leaves commentsCount unchanged, and a missing
																// total_count gives 0.
																post.commentsCount = response.getJSONObject().optJSONObject("summary")
                                                                        .optInt("total_count", 0);
															}catch(Exception e){	}
														}
													}
												}
											});

									// Both count requests are sent together, and the listener runs
									// once after both of them have finished.
									BatchRequest batch = new BatchRequest(
											likesCountRequest,
											commentsCountRequest
											);
									batch.setListener(new BatchRequest.BatchCompleteListener(){
										@Override
										public void onBatchComplete() {
											// Rebuilds the whole list from postMap in the map's
											// iteration order, so counts that have arrived so far
											// show up in the next redraw.
											adapter.setItems(Arrays.asList(postMap.values().toArray(new SocialUser[postMap.size()])));
											adapter.notifyDataSetChanged();
                                            spinnerContainer.setVisibility( View.INVISIBLE );
                                            noDataLayout.setVisibility(View.INVISIBLE);
										}
									});
									GraphRequest.executeBatchAsync(batch);
                    			}
                    		}
                    		nextUrl = feedResponse.nextPage;
                    		// The list is shown right away with counts still unset, and the batch
                    		// listeners fill them in. The no-data view shows when the feed has no posts.
                    		adapter.setItems(Arrays.asList(postMap.values().toArray(new SocialUser[postMap.size()])));
                    		adapter.notifyDataSetChanged();
                            spinnerContainer.setVisibility( View.INVISIBLE );
                            // For example, a feed that returns zero posts leaves postMap empty and
                            // shows the no-data view; with one or more posts it stays hidden.
                            noDataLayout.setVisibility(postMap.isEmpty() ? View.VISIBLE : View.INVISIBLE);
                    		// Runs after the posts have been copied into postMap, so the map still
                    		// holds them once the parsed collection is cleared.
                    		feedResponse.clear();
                        } else {
                            // the feed request failed
                            spinnerContainer.setVisibility( View.INVISIBLE );
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
        );
        Bundle bundle = new Bundle();
        bundle.putString(
                "fields",
                StringUtils.join(urlParams,",")
        );

		// Asks for at most 100 posts in one page.
		bundle.putInt("limit", pageLimit);

        request.setParameters(bundle);
        // Returns at once; the callback above runs later, when the response arrives.
        request.executeAsync();

        // One receiver is registered under two filters, once for each action it handles.
        activity.registerReceiver(updateReceiver, new IntentFilter("UPDATE_PROMOTE_ME_POST_BITMAP"));
        activity.registerReceiver(updateReceiver, new IntentFilter("UPDATE_CREDITS"));

        created = true;
        return rootView;
	}


	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data ) {
		super.onActivityResult( requestCode, resultCode, data );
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

	/**
	 * Stores the host, cast to FragmentActivity, so a host of any other type makes this throw
	 * ClassCastException.
	 */
	@Override
	public void onAttach( Activity activity ) {
		this.activity = (FragmentActivity)activity;
		super.onAttach( activity );
	}

	@Override
	public void onDetach() {
		super.onDetach();

		// Unregisters the receiver registered in onCreateView, using the same activity.
		activity.unregisterReceiver( updateReceiver );
		// Reset the support fragment's private child fragment manager through reflection.
		try {
			// Looks the field up on the support Fragment class by name; a missing or inaccessible
			// field is rethrown as an unchecked RuntimeException.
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


	/**
	 * Registered only for the two actions below, so getAction is never null when onReceive runs.
	 */
	public BroadcastReceiver updateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive( Context context, Intent intent ) {
			// Both broadcasts are currently received without further action.
			switch( intent.getAction() ) {
				case ("UPDATE_PROMOTE_ME_POST_BITMAP"):
					break;
				case ("UPDATE_CREDITS"):
					break;
			}
		}
	};
}
