/*
 * End-to-end checks of MainActivity's ranked friends screen against a local GraphServer, plus unit
 * checks of FeedParser, DatabaseHelper and DbRecord. Every test starts in a new process with the
 * facebook.token property set. start() serves the given data, sets up the activity, starts the
 * services it requested and waits for the loading bar to go. The main test reads the ranked rows
 * for two rankings from the drawer. It then checks, through column(), the rows written to
 * ranked_likes, ranked_comments and facebook_journal. Finally, with the server stopped, it checks
 * that a new activity fills its list from the stored rows.
 */
package unnamed;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.view.View;
import android.widget.ListView;

import com.oblara.facebookthumbsup.MainActivity;
import com.oblara.thumbsupfacebook.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RankedItemsTest {
    /**
     * The field stays null in tests that never call start(), which is why tearDown checks it
     * first.
     */
    private GraphServer graph;

    @Before
    public void setUp() throws Exception {
        Phone.newProcess();
        System.setProperty("facebook.token", "token");
    }

    @After
    public void tearDown() {
        // The property would outlive the test and reach other classes, so it is cleared even when
        // the test fails.
        System.clearProperty("facebook.token");
        if (graph != null) {
            graph.stop();
        }
    }

    private MainActivity start(JSONObject data) throws Exception {
        graph = new GraphServer(data);
        graph.meDelay = 1500;
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Phone.startRequestedServices();
        // The wait ends when the loading bar is GONE, and up to 20 seconds are allowed.
        assertTrue(Phone.runUntil(20000, () -> activity.findViewById(R.id.friends_summary_item_loading_progress_bar).getVisibility() == View.GONE));
        return activity;
    }

    @Test
    public void ranksFriendsByLikesAndCommentsThenShowsThemFromTheCache() throws Exception {
        MainActivity activity = start(GraphServer.loadData());
        // Rows read as rank, name and count: with the served data, Bob has 4, Carol 3 and Dave 2.
        assertTrue(Phone.runUntil(5000, () -> Phone.texts(activity.findViewById(R.id.friends_summary_item_listView)).equals(
                asList("1", "Bob Friend", "4", "2", "Carol Friend", "3", "3", "Dave Friend", "2"))));
        assertEquals(asList("Ad"), Phone.texts(activity.findViewById(R.id.adView)));

        ListView drawer = (ListView) activity.findViewById(R.id.main_drawer_list);
        // Drawer position 2 shows the other ranking, where the same friends come in a different
        // order with other counts.
        drawer.performItemClick(null, 2, 2);
        assertTrue(Phone.runUntil(5000, () -> Phone.texts(activity.findViewById(R.id.friends_summary_item_listView)).equals(
                asList("1", "Carol Friend", "3", "2", "Bob Friend", "2", "3", "Dave Friend", "1"))));

        int started = Phone.broadcasts("FACEBOOK_UPDATE_STARTED");
        activity.sendBroadcast(new Intent("UPDATE_RECENT_POSTS_AND_PHOTOS"));
        Phone.run(500);
        // While the first update's data is loaded, this broadcast must not start another update.
        assertEquals(started, Phone.broadcasts("FACEBOOK_UPDATE_STARTED"));

        assertTrue(Phone.runUntil(5000, () -> column("SELECT rank FROM ranked_likes").size() == 3
                && column("SELECT rank FROM ranked_comments").size() == 3));
        // One journal row, for owner 1000, is kept for the update.
        assertEquals(asList("1000"), column("SELECT owner_id FROM facebook_journal"));
        // Stopping the server first means the new activity's first row can only come from the
        // stored tables.
        graph.stop();
        RankedItemsFragment cached = (RankedItemsFragment) Robolectric.setupActivity(MainActivity.class)
                .getSupportFragmentManager().findFragmentById(R.id.main_content);
        assertEquals(asList("1", "Bob Friend", "4"), Phone.texts(cached.listView.getAdapter().getView(0, null, cached.listView)));
    }

    @Test
    public void showsNoDataOnceAnUpdateWithoutPostsHasFinished() throws Exception {
        // Both the posts and the photos are emptied, so the update finishes with nothing to rank.
        JSONObject data = GraphServer.loadData().put("posts", new JSONArray()).put("photos", new JSONArray());
        MainActivity activity = start(data);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.friends_summary_no_data_layout).getVisibility());
    }

    @Test
    public void signedOutStartRequestsNoPosts() throws Exception {
        // Without the token the start counts as signed out, so no update may begin.
        System.clearProperty("facebook.token");
        Robolectric.setupActivity(MainActivity.class);
        Phone.startRequestedServices();
        Phone.run(1000);
        assertEquals(0, Phone.broadcasts("FACEBOOK_UPDATE_STARTED"));
    }

    @Test
    public void parsesFeedSkippingVideosAndCommentsWithoutAuthorAndReadsPaging() throws Exception {
        // org.json accepts single-quoted JSON. The video item must be left out.
        JSONObject feed = new JSONObject("{'data':[{'id':'1','type':'video'},{'id':'2','type':'status'}],"
                + "'paging':{'next':'http://next'}}");
        PostCollection page = FeedParser.parseFeed(feed);
        assertEquals(1, page.posts.size());
        assertEquals("2", page.posts.get(0).facebookId);
        assertEquals("http://next", page.nextPage);
        feed.remove("paging");
        // With no paging object, nextPage is null.
        assertNull(FeedParser.parseFeed(feed).nextPage);

        // a post's likes and comments; a comment without its author, and one without the author's picture, is skipped
        feed = new JSONObject("{'data':[{'id':'3','likes':{'data':[{'id':'7','name':'Bob'}]},'comments':{'data':["
                + "{'from':{'id':'7','name':'Bob','picture':{'data':{'url':'u'}}}},{'message':'hi'},{'from':{'id':'8'}}]}}]}");
        FacebookPost post = FeedParser.parseFeed(feed).posts.get(0);
        // The like and the one kept comment both belong to id "7".
        assertEquals(asList("7", "7"), asList(post.likes.get(0).getId(), post.comments.get(0).getId()));
        // Of the three comments, only the one with an author and a picture is kept.
        assertEquals(1, post.comments.size());
    }

    @Test
    public void failedQueryEndsItsTransactionAndAnUnopenableDatabaseFails() throws Exception {
        DatabaseHelper.init(RuntimeEnvironment.getApplication());
        // A failed query returns null and must not leave its transaction open.
        assertNull(DatabaseHelper.query("SELECT * FROM no_such_table"));
        assertFalse(DatabaseHelper.getDatabase().inTransaction());
        // With a delay of 0, the insert still runs later, so the check below waits for the row to
        // appear.
        DatabaseHelper.executeDelayed("INSERT INTO facebook_journal(owner_id, last_updated) VALUES ('1000', DATETIME('NOW'))", 0);
        assertTrue(Phone.runUntil(3000, () -> column("SELECT owner_id FROM facebook_journal").equals(asList("1000"))));

        Phone.newProcess();
        File file = RuntimeEnvironment.getApplication().getDatabasePath("thumbsup.sqlite");
        // The database file is replaced with a directory of the same name, so opening it must
        // fail.
        assertTrue(file.delete() && file.mkdir()); // storage where no database can be opened
        assertThrows(SQLiteException.class, () -> DatabaseHelper.openWithRetry(RuntimeEnvironment.getApplication(), 0));
    }

    @Test
    public void quotesNamesInItsSqlValues() {
        // A null path gives an in-memory database, separate from the app's.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE ranked(rank, user_id, user_name, profile_url, count)");
        // The apostrophes in the name and the picture URL must survive toSqlValues in the INSERT.
        db.execSQL("INSERT INTO ranked VALUES " + new DbRecord(new Profile("7", "O'Neil", "u'rl"), 2, 1).toSqlValues());
        Cursor cursor = db.rawQuery("SELECT * FROM ranked", null);
        cursor.moveToNext();
        DbRecord record = new DbRecord(cursor);
        // The record read back must give the same name, URL, status 2 and id 1.
        assertEquals(asList("O'Neil", "u'rl", 2, 1), asList(record.profile.getName(), record.profile.getPictureUrl(), record.status, record.id));
    }

    // the first column of each row that the query gives
    private static List<String> column(String query) {
        // Holding DatabaseHelper.lock keeps this read from running while other code holding that
        // lock uses the database.
        synchronized (DatabaseHelper.lock) {
            Cursor cursor = DatabaseHelper.query(query);
            List<String> values = new ArrayList<>();
            while (cursor.moveToNext()) {
                values.add(cursor.getString(0));
            }
            cursor.close();
            return values;
        }
    }
}
