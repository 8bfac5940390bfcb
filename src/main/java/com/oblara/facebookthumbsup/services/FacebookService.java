/*
 * Ranks users by how many of the logged-in user's Graph API posts and photos from the past month
 * they liked or commented on, and shares the rankings. A broadcast receiver starts two paged
 * requests, and the first page of each is parsed and passed to handlePostPage. handlePostPage
 * merges likes and comments into maps from user id to post ids, rebuilds the top-100 ranked lists
 * under DatabaseHelper.lock and broadcasts them. On a page with a null next link it also records
 * the update time in facebook_journal, announces the finish and queues the rankings for insertion
 * in batches. onStartCommand must run before the timed page fetches, since they hand on
 * serviceInstance.
 */
package com.oblara.facebookthumbsup.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AppInitializer;
import unnamed.GraphResponse;
import unnamed.HttpMethod;
import unnamed.FacebookPost;
import unnamed.PostCollection;
import unnamed.DbRecord;
import unnamed.Profile;
import unnamed.CommentAuthor;
import unnamed.LikeUser;
import unnamed.FetchPostsTask;
import unnamed.LoginManager;
import unnamed.FeedParser;
import unnamed.DatabaseHelper;
import unnamed.StringUtils;

public class FacebookService extends Service {

    private final String tag = getClass().getSimpleName();
    /**
     * Page chaining in requestPosts's callback stops once postList holds this many posts.
     */
    private final int maxPostCount = 1000;
    /**
     * Counts the batches handed to executeDelayed, and batch n is delayed n × 100 ms; being
     * static, it carries across calls until an update resets it.
     */
    private static int rankCounter = 0;

    /**
     * Handed to FetchPostsTask along with the next page URL, and its size caps further page
     * fetches.
     */
    private List<FacebookPost> postList = new ArrayList<>();

    /**
     * Rows per INSERT statement when writing rankings; for example, 100 ranked likes give ceil(100
     * / 50) = 2 statements.
     */
    private final int batchSize = 50;

    /**
     * Only sizes the initial capacity of the ranked lists below, 10 × 10 = 100, which matches the
     * top-100 cut in sortTopEntries.
     */
    private final int listLimit = 10;
    private final long retryDelay = 100;

    /**
     * Set when a last page has been handled or a refresh is skipped; CHECK_FACEBOOK_UPDATE_FINISH
     * re-sends FACEBOOK_UPDATE_FINISHED only while it is true.
     */
    boolean updateFinished = false;

    /**
     * Profile for each user id seen in likes or comments, looked up when the ranked records are
     * built.
     */
    HashMap<String, Profile> userById = new HashMap<>();
    /**
     * Ids already merged from userById after a page, so later pages do not replace the profile
     * stored for them.
     */
    HashMap<String, Profile> knownUsers = new HashMap<>();

    /**
     * Set by onStartCommand, and from then on refreshes also depend on isUpdateNeeded.
     */
    boolean updating = false;

    /**
     * User id to the set of post ids that user liked; being a set, a post seen twice still counts
     * once.
     */
    Map<String, Set> likesByUser = new HashMap();
    /**
     * User id to the set of post ids that user commented on, so several comments on one post count
     * as one.
     */
    Map<String, Set> commentsByUser = new HashMap();


    /**
     * Top likers as DbRecords ranked from 1, cleared and refilled under DatabaseHelper.lock on
     * every page.
     */
    ArrayList<DbRecord> rankedLikes = new ArrayList<>(listLimit * 10);
    ArrayList<DbRecord> rankedComments = new ArrayList<>(listLimit * 10);

    /**
     * This service, stored by onStartCommand and given to the FetchPostsTask started from the page
     * timer; it is null until a start command arrives.
     */
    private FacebookService serviceInstance;

    /**
     * Orders entries by set size, largest first, and returns a copy of at most the first 100.
     * Collections.sort is stable, so equal sizes keep the map's iteration order; sizes a=3, b=5,
     * c=1 give b, a, c. Copying the subList detaches the result from the sorted working list.
     */
    private static <K, V extends Comparable<? super V>> ArrayList<Map.Entry<K, Set>> sortTopEntries(Map<K, Set> map) {

        ArrayList<Map.Entry<K, Set>> entries = new ArrayList<>(map.entrySet());
        Collections.sort(entries, new Comparator<Map.Entry<K, Set>>() {
            @Override
            public int compare(Map.Entry<K, Set> e1, Map.Entry<K, Set> e2) {
                return e2.getValue().size() - e1.getValue().size();
            }
        });

        return new ArrayList<>(entries.subList(0, Math.min(entries.size(), 100)));

    }


    /**
     * The service is only started, never bound, so any bind attempt throws.
     */
    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        // One receiver serves all three actions and switches on the intent action in onReceive.
        registerReceiver(actionReceiver, new IntentFilter("UPDATE_RECENT_POSTS_AND_PHOTOS_FROM_CACHE"));
        registerReceiver(actionReceiver, new IntentFilter("UPDATE_RECENT_POSTS_AND_PHOTOS"));
        registerReceiver(actionReceiver, new IntentFilter("CHECK_FACEBOOK_UPDATE_FINISH"));
    }

    @Override
    public void onDestroy() {
        // This single call removes the receiver from all three filters registered in onCreate.
        unregisterReceiver(actionReceiver);
    }

    // false when the journal shows an update for this owner within the last three minutes
    static boolean isUpdateNeeded() {

        String query =
                "SELECT last_updated FROM facebook_journal" +
                        " WHERE owner_id = " + LoginManager.getUserId() +
                        "     AND last_updated > datetime('now', '-3 minutes')";

        // Uses the same lock that guards the ranked lists.
        synchronized (DatabaseHelper.lock) {

            Cursor updateCursor = DatabaseHelper.query(query);

            // A null or already closed cursor counts as no recent entry, so the method returns
            // true.
            if (updateCursor != null && !updateCursor.isClosed()) {

                try {
                    if (updateCursor.moveToNext()) {
                        return false;
                    }
                } finally {
                    // The database is closed only on the path that got a usable cursor, including
                    // when false is returned from inside the try.
                    updateCursor.close();
                    DatabaseHelper.closeDatabase();
                }

            }

            return true;
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        updating = true;
        // Opens the database before any refresh can query it or write to it.
        DatabaseHelper.openWithRetry(getApplicationContext(), 0);
        serviceInstance = this;

        // START_STICKY asks the system to recreate the service after it is killed and to call
        // onStartCommand again.
        return START_STICKY;
    }

    /**
     * Starts an asynchronous Graph API GET on url with the current access token. It asks for the
     * given fields joined by commas, and only for items since dateFrom.
     */
    final void requestPosts(String url, String dateFrom, final String... fields) {

        GraphRequest request =
                new GraphRequest(AccessToken.getCurrentAccessToken(), url, null,
                        HttpMethod.GET, new GraphRequest.Callback() {

                    @Override
                    public void onCompleted(GraphResponse response) {

                        Log.d(tag, "query: " + url + ". something here: " + response.toString());

                        // A missing response or body ends this chain without calling
                        // handlePostPage, so no finish is announced for it.
                        if (response == null || response.getJSONObject() == null)
                            return;

                        final PostCollection facebookPostResponse = FeedParser.parseFeed(response.getJSONObject());
                        handlePostPage(facebookPostResponse);


                        Log.d(tag, "facebookPostResponse.postList.size: " + facebookPostResponse.posts.size());
                        Log.d(tag, "postList size: " + postList.size());
                        Log.d(tag, "nextUrl : " + facebookPostResponse.nextPage);

                        // Schedules the next page after 2 s on a one-shot timer, as long as a next
                        // link exists and postList is under maxPostCount.
                        if (StringUtils.isNotEmpty(facebookPostResponse.nextPage) && postList.size() < maxPostCount) {
                            final Timer timer = new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {

                                    FetchPostsTask fetchPostsTask = new FetchPostsTask();
                                    fetchPostsTask.service = serviceInstance;
                                    fetchPostsTask.execute(facebookPostResponse.nextPage, postList);

                                    // Cancelling the timer ends its thread after the single run.
                                    timer.cancel();
                                }
                            }, 2000);
                        }
                        facebookPostResponse.clear();
                    }
                });

        Bundle parameters = new Bundle();
        parameters.putString("fields", StringUtils.join(fields, ","));
        parameters.putString("since", dateFrom);
        request.setParameters(parameters);
        request.executeAsync();

    }

    /**
     * Merges one parsed page into the per-user maps and the rankings. The method is synchronized
     * on the service, so pages from separate callbacks or tasks update the maps one at a time; a
     * null page is ignored.
     */
    public final synchronized void handlePostPage(PostCollection currentPage) {

        if (currentPage == null)
            return;

        // Starts a FetchPostsTask for the next link right away, before this page is merged.
        if (currentPage.nextPage != null && StringUtils.isNotEmpty(currentPage.nextPage)) {
            FetchPostsTask fetchPostsTask = new FetchPostsTask();
            fetchPostsTask.service = this;
            fetchPostsTask.execute(currentPage.nextPage);
        }

        for (FacebookPost post : currentPage.posts) {

            if (post != null && post.likes != null) {

                for (LikeUser likeUser : post.likes) {

                    if (likesByUser.get(likeUser.getId()) == null) {
                        likesByUser.put(likeUser.getId(), new HashSet());
                    }

                    likesByUser.get(likeUser.getId()).add(post.facebookId);

                    // Across pages, only the first profile seen for an id is kept.
                    if (!knownUsers.containsKey(likeUser.getId())) {
                        userById.put(likeUser.getId(), likeUser);
                    }

                }
            }

            // Posts without comments still had their likes counted above.
            if (post == null || post.comments == null) {
                continue;
            }

            for (CommentAuthor comment : post.comments) {

                if (commentsByUser.get(comment.getId()) == null) {
                    commentsByUser.put(comment.getId(), new HashSet());
                }

                commentsByUser.get(comment.getId()).add(post.facebookId);

                if (!knownUsers.containsKey(comment.getId())) {
                    userById.put(comment.getId(), comment);
                }

            }

        }

        // The logged-in user's own likes and comments are dropped after every page, so that user
        // never ranks.
        if (likesByUser.containsKey(LoginManager.getUserId())) {
            likesByUser.remove(LoginManager.getUserId());
        }

        if (commentsByUser.containsKey(LoginManager.getUserId())) {
            commentsByUser.remove(LoginManager.getUserId());
        }


        {
            ArrayList<Map.Entry<String, Set>> sortedLikes = sortTopEntries(likesByUser);
            ArrayList<Map.Entry<String, Set>> sortedComments = sortTopEntries(commentsByUser);

            synchronized (DatabaseHelper.lock) {
                rankedLikes.clear();
                rankedComments.clear();

                // Ranks start at 1 and follow the sort order, so equal counts still get distinct
                // ranks.
                int i = 1;
                for (Map.Entry<String, Set> entry : sortedLikes) {
                    rankedLikes.add(new DbRecord(userById.get(entry.getKey()), entry.getValue().size(), i++));
                }

                i = 1;
                for (Map.Entry<String, Set> entry : sortedComments) {
                    rankedComments.add(new DbRecord(userById.get(entry.getKey()), entry.getValue().size(), i++));
                }

            }

            knownUsers.putAll(userById);

            // Only a page with a null next link finishes the update. An empty but non-null link
            // starts no fetch and does not finish either.
            if (currentPage.nextPage == null) {

                Log.d(tag, "finalFacebookPostResponse.nextUrl: " + currentPage.nextPage);

                // Records this owner's update time, which isUpdateNeeded checks for the next three
                // minutes.
                String queryTemplate = "INSERT OR REPLACE INTO facebook_journal(owner_id, last_updated) VALUES (" +
                        "'" + LoginManager.getUserId() + "', " +
                        "DATETIME('NOW'))";

                DatabaseHelper.executeDelayed(queryTemplate, 0);

                // Announced before the rankings are written, since those inserts are only queued
                // with delays.
                sendBroadcast(new Intent("FACEBOOK_UPDATE_FINISHED"));
                updateFinished = true;

                System.gc();

                List<String> likes = new LinkedList<>();
                List<String> comments = new LinkedList<>();

                synchronized (DatabaseHelper.lock) {
                    for (int i = 0; i < rankedLikes.size(); i++) {
                        likes.add(rankedLikes.get(i).toSqlValues());
                    }

                    for (int i = 0; i < rankedComments.size(); i++) {
                        comments.add(rankedComments.get(i).toSqlValues());
                    }
                }

                // Writes the rows in batches of batchSize. For example, 73 rows give ceil(73 / 50)
                // = 2 statements, covering rows 0–49 and 50–72, each delayed by rankCounter × 100
                // ms.
                for (int i = 0; i < Math.ceil(likes.size() / (float) batchSize); i++) {
                    DatabaseHelper.executeDelayed(" INSERT OR REPLACE INTO ranked_likes(rank, user_id, user_name, profile_url, count) VALUES " +
                            StringUtils.join(likes.subList(i * batchSize, Math.min((i + 1) * batchSize, likes.size())), ","), rankCounter * 100L);
                    rankCounter++;
                }

                // Comment batches continue the same counter, so they queue after the like batches;
                // after 2 like batches from a reset counter, the first comment batch waits 200 ms.
                for (int i = 0; i < Math.ceil(comments.size() / (float) batchSize); i++) {
                    DatabaseHelper.executeDelayed(" INSERT OR REPLACE INTO ranked_comments(rank, user_id, user_name, profile_url, count) VALUES " +
                            StringUtils.join(comments.subList(i * batchSize, Math.min((i + 1) * batchSize, comments.size())), ","), rankCounter * 100L);
                    rankCounter++;
                }

            }
        }

        // Runs for every page, so listeners see the rankings grow as pages arrive.
        broadcastRanked();

        currentPage.clear();

    }


    /**
     * Sends both ranked lists in an UPDATE_RANKED_ITEMS broadcast, under the extras
     * rankedUserLikes and rankedUserComments.
     */
    private void broadcastRanked() {

        Log.d(tag, "broadcastRankedResult: "
                        + rankedLikes.size()
                        + " "
                        + rankedComments.size()

        );

        Intent broadcastIntent = new Intent("UPDATE_RANKED_ITEMS");

        // copies, as the receivers get on a phone, where the broadcast is parcelled
        synchronized (DatabaseHelper.lock) {
            broadcastIntent.putExtra("rankedUserLikes", new ArrayList<>(rankedLikes));
            broadcastIntent.putExtra("rankedUserComments", new ArrayList<>(rankedComments));
            sendBroadcast(broadcastIntent);
        }

    }

    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            switch (intent.getAction()) {
                // Re-sends the rankings already held in memory without fetching anything.
                case "UPDATE_RECENT_POSTS_AND_PHOTOS_FROM_CACHE":
                    broadcastRanked();
                    break;

                case "UPDATE_RECENT_POSTS_AND_PHOTOS":
                    if (!AppInitializer.isInitialized()) {
                        AppInitializer.initialize(getApplicationContext());
                    }

                    // The since date is one month back from now, formatted yyyy-MM-dd; Calendar
                    // clamps the day when the previous month is shorter.
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.MONTH, -1);
                    DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    // Before onStartCommand has run, every request fetches; afterwards, a fetch
                    // happens only when no journal entry is under three minutes old.
                    if (!updating || isUpdateNeeded()) {
                        updateFinished = false;
                        // the inserts of each update are spaced from its own start, in the order they come
                        rankCounter = 0;

                        // Posts and photos are fetched in parallel with the same fields, up to 250
                        // likes and 100 comments per item. Both feed the same maps, and each
                        // request's last page runs the finishing steps.
                        requestPosts("/me/posts",
                                format.format(calendar.getTime()),
                                "id,full_picture,picture,message,type,created_time,name," +
                                        "likes.limit(250){id,name,pic_large}," +
                                        "comments.limit(100){from{id,name,picture.type(large)}}");

                        requestPosts("/me/photos",
                                format.format(calendar.getTime()),
                                "id,full_picture,picture,message,type,created_time,name," +
                                        "likes.limit(250){id,name,pic_large}," +
                                        "comments.limit(100){from{id,name,picture.type(large)}}");

                        sendBroadcast(new Intent("FACEBOOK_UPDATE_STARTED"));
                    } else {
                        // A skipped refresh counts as finished, so CHECK_FACEBOOK_UPDATE_FINISH
                        // answers at once.
                        updateFinished = true;

                    }
                    break;

                case "CHECK_FACEBOOK_UPDATE_FINISH":
                    if (updateFinished) {
                        sendBroadcast(new Intent("FACEBOOK_UPDATE_FINISHED"));
                    }
                    break;

            }

        }
    };

}
