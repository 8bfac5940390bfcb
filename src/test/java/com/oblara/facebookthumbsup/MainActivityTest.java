/*
 * Robolectric tests that run MainActivity against a local GraphServer loaded with fixture data and
 * drive it by clicking drawer positions. Graph requests finish asynchronously, so the tests poll
 * with Phone.runUntil instead of asserting right away. Each test sets facebook.token before
 * creating the activity. Afterwards it clears the token and stops the server, since system
 * properties outlive a single test. The last test checks PromoteMeFragment alone, hosted in a bare
 * FragmentActivity.
 */
package com.oblara.facebookthumbsup;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import com.oblara.thumbsupfacebook.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import unnamed.GraphServer;
import unnamed.LoginManager;
import unnamed.Phone;
import unnamed.PromoteMeFragment;
import unnamed.RankedCommentsFragment;
import unnamed.RankedLikesFragment;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private GraphServer graph;
    private MainActivity activity;
    private ListView drawer;

    @Before
    public void setUp() throws Exception {
        graph = new GraphServer(GraphServer.loadData());
        // Set before setupActivity so the activity is created with the property present.
        System.setProperty("facebook.token", "token");
        activity = Robolectric.setupActivity(MainActivity.class);
        drawer = (ListView) activity.findViewById(R.id.main_drawer_list);
    }

    @After
    public void tearDown() {
        System.clearProperty("facebook.token");
        graph.stop();
    }

    @Test
    public void startsWithDrawerRankedLikesAndSignedInProfile() throws Exception {
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
        Phone.run(200);
        List<String> rows = new ArrayList<>();
        // Starts at 1 to skip the profile header in row 0.
        for (int i = 1; i < drawer.getAdapter().getCount(); i++) {
            rows.addAll(Phone.texts(drawer.getAdapter().getView(i, null, drawer)));
        }
        assertEquals(asList("Ranked Likes", "Ranked Comments", "Promote Me", "Promotion Status", "Purchase Credits"), rows);
        assertTrue(content() instanceof RankedLikesFragment);
        // The header shows the user's name only after the /me request returns, hence the polling.
        assertTrue(Phone.runUntil(5000, () -> Phone.texts(drawer).get(0).equals("Alice Example")));

        // Position 2 selects the comments ranking in showScreen.
        drawer.performItemClick(null, 2, 2);
        Phone.run(100);
        assertTrue(content() instanceof RankedCommentsFragment);
    }

    @Test
    public void promoteMeListsMyPostsWithLikeAndCommentTotals() throws Exception {
        // Waits for the /me answer so showScreen, which reads the id at tap time, hands
        // PromoteMeFragment a real user id.
        assertTrue(Phone.runUntil(5000, () -> "1000".equals(LoginManager.getUserId())));
        drawer.performItemClick(null, 3, 3);
        Phone.run(100);
        ListView posts = (ListView) activity.findViewById(R.id.promote_me_facebook_item_listView);
        // Each expected row reads message, like total and comment total, as built by rows().
        List<String> expected = asList("Hello world 4 4", "Second post 2 2", "Third post 2 1", "An old post 1 1");
        assertTrue(Phone.runUntil(10000, () -> rows(posts).equals(expected)));
        // The spinner must be hidden once the posts are shown.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.promote_me_spinner_container).getVisibility());

        // Leaving Promote Me through the drawer must still work after its posts loaded.
        drawer.performItemClick(null, 1, 1);
        Phone.run(100);
        assertTrue(content() instanceof RankedLikesFragment);
    }

    @Test
    public void promoteMeShowsNoDataWhenTheFeedFails() throws Exception {
        assertTrue(Phone.runUntil(5000, () -> "1000".equals(LoginManager.getUserId())));
        // Stopping the server after sign-in but before the tap makes only the feed request fail.
        graph.stop();
        drawer.performItemClick(null, 3, 3);
        // The null check covers the case where the fragment view does not exist yet.
        assertTrue(Phone.runUntil(5000, () -> activity.findViewById(R.id.promote_me_no_data_layout) != null
                && activity.findViewById(R.id.promote_me_no_data_layout).getVisibility() == View.VISIBLE));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.promote_me_spinner_container).getVisibility());
    }

    @Test
    public void promoteMeRecreatedFromItsSavedStateListsTheSamePosts() throws Exception {
        // A bare FragmentActivity hosts the fragment alone, so neither the drawer nor sign-in is
        // involved.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        PromoteMeFragment fragment = new PromoteMeFragment();
        Bundle args = new Bundle();
        args.putString("userId", "1000");
        fragment.setArguments(args);
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "promote").commitNow();
        // Destroys and rebuilds the host; the fragment manager restores the fragment under its
        // tag, with its arguments, from saved state.
        host.recreate();
        Fragment restored = host.get().getSupportFragmentManager().findFragmentByTag("promote");
        // A different instance proves the fragment was rebuilt rather than retained.
        assertNotSame(fragment, restored);
        ListView posts = (ListView) restored.getView().findViewById(R.id.promote_me_facebook_item_listView);
        // The rebuilt fragment must load the same four posts for user 1000 again.
        assertTrue(Phone.runUntil(10000, () -> posts.getAdapter().getCount() == 4));
    }

    private Object content() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    // message, like total and comment total of each row
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            List<String> texts = Phone.texts(list.getAdapter().getView(i, null, list));
            // Index 1 of each row's texts is skipped.
            rows.add(texts.get(0) + " " + texts.get(2) + " " + texts.get(3));
        }
        return rows;
    }
}
