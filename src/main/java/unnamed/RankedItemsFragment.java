/*
 * Shows a ranked list of DbRecord rows, either likes or comments depending on rankType, which a
 * subclass sets before calling onCreateView. onCreateView builds the views and an empty adapter,
 * loads a banner ad and broadcasts a query asking whether the Facebook update has finished. It
 * then fills the list from the local database through refreshRankedItems(null) and registers the
 * receiver. Later UPDATE_RANKED_ITEMS broadcasts replace the rows with data carried in the intent.
 * The FACEBOOK_UPDATE_* broadcasts toggle the small progress bar and the facebookUpdateFinished
 * flag, which decides whether an empty list shows the no-data layout. onDetach unregisters the
 * receiver.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.oblara.thumbsupfacebook.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class RankedItemsFragment extends Fragment {
    private final String tag = getClass().getSimpleName();

    /**
     * Set by a subclass before super.onCreateView; it picks the database table and the intent
     * extra, and it is passed to the adapter.
     */
    protected int rankType;

    protected RankedSummaryAdapter adapter;

    private RelativeLayout spinnerContainer;
    private ProgressBar spinner;
    private RelativeLayout noDataLayout;
    private ProgressBar facebookUpdateProgress;

    /**
     * Starts false, so the progress bar shows and an empty list keeps the spinner instead of the
     * no-data layout; being a field, it outlives a rebuilt view, and onCreateView restores the
     * bar's visibility from it.
     */
    private boolean facebookUpdateFinished;

    protected View rootView;
    protected ListView listView;

    /**
     * Captured in onCreateView and used later by the timer task on its own thread.
     */
    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = getContext();
        rootView = inflater.inflate(R.layout.fragment_ranked_items, container, false);

        listView = (ListView) rootView.findViewById(R.id.friends_summary_item_listView);

        // 讓剛開始進來要有 spinner 轉圈圈
        spinner = (ProgressBar) rootView.findViewById(R.id.friends_summary_spinner);
        spinner.setIndeterminate(true);
        spinnerContainer = (RelativeLayout) rootView.findViewById(R.id.friends_summary_spinner_container);
        spinnerContainer.setVisibility(View.VISIBLE);

        // 剛開始的時候固定為隱形 noDataLayout
        noDataLayout = (RelativeLayout) rootView.findViewById(R.id.friends_summary_no_data_layout);
        noDataLayout.setVisibility(View.INVISIBLE);

        // List 設定
        adapter = new RankedSummaryAdapter(getContext(), new ArrayList<DbRecord>(0), rankType);
        listView.setAdapter(adapter);

        // 更新 UpdateFacebook
        facebookUpdateProgress = (ProgressBar) rootView.findViewById(R.id.friends_summary_item_loading_progress_bar);
        // Tints the indeterminate animation with the Facebook light blue by multiplying its
        // colours.
        facebookUpdateProgress.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.com_facebook_blue_light), android.graphics.PorterDuff.Mode.MULTIPLY);

        // 如果更新完了，就讓它消失，如果沒更新完，就讓它亮起來
        facebookUpdateProgress.setVisibility(facebookUpdateFinished ? View.GONE : View.VISIBLE);

        // The ad loads in the background; the request marks one device id as a test device so that
        // device gets test ads.
        AdView mAdView = (AdView) rootView.findViewById(R.id.adView);

        // Create an ad request. Check logcat output for the hashed device ID to
        // get test ads on a physical device. e.g.
        // "Use AdRequest.Builder.addTestDevice("ABCDE0123") to get test ads on this device."
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("1D3C47446365CC1A37B32A898D3559F7")
                .build();

        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);

        // 先查詢目前正在更新的進度 (有可能剛好更新完)
        context.sendBroadcast(new Intent("CHECK_FACEBOOK_UPDATE_FINISH"));

        // Loads from the database with no intent; on a first view facebookUpdateFinished is still
        // false, so an empty table leaves the spinner showing rather than the no-data layout.
        refreshRankedItems(null);

        // Registered on the activity context and undone in onDetach; UPDATE_PROMOTE_ME_POST_BITMAP
        // and UPDATE_CREDITS reach the receiver but match no case in its switch.
        getContext().registerReceiver(receiver, new IntentFilter("UPDATE_PROMOTE_ME_POST_BITMAP"));
        getContext().registerReceiver(receiver, new IntentFilter("UPDATE_CREDITS"));
        getContext().registerReceiver(receiver, new IntentFilter("UPDATE_RANKED_ITEMS"));
        getContext().registerReceiver(receiver, new IntentFilter("FACEBOOK_UPDATE_STARTED"));
        getContext().registerReceiver(receiver, new IntentFilter("FACEBOOK_UPDATE_FINISHED"));

        initialized = true;

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    private PostMap<String, SocialUser> itemCache = new PostMap<>();
    private Map<String, Profile> sectionMap = new HashMap<>();

    public boolean initialized = false;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Repeats the status query from onCreateView each time the fragment resumes.
        getContext().sendBroadcast(new Intent("CHECK_FACEBOOK_UPDATE_FINISH"));

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    // 當手機在執行這個 Activity 的時候改變螢幕方向，需要做什麼事
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);


    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Removes every action registered for this receiver in onCreateView with one call.
        getContext().unregisterReceiver(receiver);

        // 透過反射將 Fragment 的 mChildFragmentManager 設為 null
        try {
            // Reflection clears the support Fragment's private mChildFragmentManager field after
            // detaching; if the field is missing or cannot be set, detaching fails with a
            // RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Starts as a LinkedList, but refreshRankedItems may replace it with the list carried in an
     * intent, so later reads see whichever list is current.
     */
    List<DbRecord> rankedItems = new LinkedList<>();

    /**
     * With a null intent it reloads from the database, otherwise it takes rows from the broadcast;
     * either way it then sets the spinner and no-data visibility and passes rankedItems to the
     * adapter. The database path runs only while the list is empty, so calling again with rows
     * present just redraws.
     */
    public final void refreshRankedItems(Intent i) {
        // 有兩種可能
        // 1. 是 Intent == null : 根據 rankType 把資料全部從資料庫撈出來
        // 2. 是 透過 Intent 傳來的資料
        if (i == null) {
            // 1. Intent == null 的狀況
            if (rankedItems.isEmpty()) {
                // 將更新排到自己執行緒，並往後 0.5 後再執行
                Timer oneTimeTimer = new Timer();
                // Runs once on the timer's background thread after 500 ms; cancel() inside the
                // task ends that thread after this single run.
                oneTimeTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        context.sendBroadcast(new Intent("UPDATE_RECENT_POSTS_AND_PHOTOS_FROM_CACHE"));
                        oneTimeTimer.cancel();
                    }
                }, 500L);
                // Any rankType other than LIKES, COMMENTS included, reads ranked_comments.
                String bestSqlQuery = (rankType == ValueKind.LIKES ? "SELECT * FROM ranked_likes" : "SELECT * FROM ranked_comments");
                // --------開始 select 資料表中的資料
                synchronized (DatabaseHelper.lock) {
                    Cursor mCursor;
                    try {
                        // Holding DatabaseHelper.lock keeps this read from interleaving with other
                        // code that locks on it; any exception while querying or reading is
                        // swallowed, keeping whatever rows were added before it.
                        mCursor = DatabaseHelper.query(bestSqlQuery);
                        while (mCursor != null && mCursor.moveToNext()) {
                            // One DbRecord per row, appended in the order the query returns them.
                            rankedItems.add(new DbRecord(mCursor));
                        }
                        mCursor.close();
                    } catch (Exception e) {
                    }
                }

            }
        }

        // 2. 是透過 Intent 接收資料
        else {

            // 確保 intent 有資料才會修改 rankedItems
            if ((i.getSerializableExtra("rankedUserLikes") != null && ((List<DbRecord>) i.getSerializableExtra("rankedUserLikes")).size() != 0) ||
                    (i.getSerializableExtra("rankedUserComments") != null && ((List<DbRecord>) i.getSerializableExtra("rankedUserComments")).size() != 0)
                    ) {
                // Reached only if at least one of the two extras is a non-empty list, so an empty
                // broadcast keeps the old rows; the old list is cleared, then the reference is
                // replaced by the extra for this rankType.
                rankedItems.clear();
                // 依 rankType 取出對應的清單
                if (rankType == ValueKind.LIKES)
                    rankedItems = (List<DbRecord>) i.getSerializableExtra("rankedUserLikes");
                else if (rankType == ValueKind.COMMENTS)
                    rankedItems = (List<DbRecord>) i.getSerializableExtra("rankedUserComments");

            }

        }
        // 如果有資料，就不要顯示 noDataLayout
        if (rankedItems.size() > 0) {
            // With rows, both overlays hide; with none, the no-data layout appears only once the
            // Facebook update has finished, and until then the spinner is left as it is.
            spinnerContainer.setVisibility(View.INVISIBLE);
            noDataLayout.setVisibility(View.INVISIBLE);
        } else {
            if (facebookUpdateFinished) {
                noDataLayout.setVisibility(View.VISIBLE);
                spinnerContainer.setVisibility(View.GONE);
            }
        }

        // 將 Ranked 資料丟到 Adapter 裡面去
        adapter.setItems(rankedItems);
        adapter.notifyDataSetChanged();

    }

    // List Fragment 接收 Intent 的地方
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        // Runs on the main thread; only these three actions do anything.
        @Override
        public void onReceive(Context context, Intent i) {
            switch (i.getAction()) {
                case "UPDATE_RANKED_ITEMS":
                    refreshRankedItems(i);
                    // Hides the spinner even when the intent carried no rows and the list stayed
                    // empty.
                    spinnerContainer.setVisibility(RelativeLayout.INVISIBLE);
                    break;
                case "FACEBOOK_UPDATE_FINISHED":
                    facebookUpdateProgress.setVisibility(View.GONE);
                    // Only changes the flag and the bar; an already-empty list does not switch to
                    // the no-data layout until the next refreshRankedItems.
                    facebookUpdateFinished = true;
                    break;
                case "FACEBOOK_UPDATE_STARTED":
                    facebookUpdateProgress.setVisibility(View.VISIBLE);
                    facebookUpdateFinished = false;
                    break;
            }
        }
    };
}
