package com.oblara.facebookthumbsup;

import android.view.View;
import android.widget.ListView;

import com.oblara.thumbsupfacebook.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import unnamed.GraphServer;
import unnamed.LoginManager;
import unnamed.Phone;
import unnamed.RankedLikesFragment;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PromoteMeTest {
    private GraphServer graph;

    @After
    public void tearDown() {
        System.clearProperty("facebook.token");
        graph.stop();
    }

    @Test
    public void listsMyPostsWithLikeAndCommentTotals() throws Exception {
        graph = new GraphServer(GraphServer.loadData());
        System.setProperty("facebook.token", "token");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue(Phone.runUntil(5000, () -> "1000".equals(LoginManager.getAccessToken())));
        ListView drawer = (ListView) activity.findViewById(R.id.main_drawer_list);
        drawer.performItemClick(null, 3, 3);
        Phone.run(100);

        ListView posts = (ListView) activity.findViewById(R.id.promote_me_facebook_item_listView);
        List<String> expected = asList("Hello world 4 4", "Second post 2 2", "Third post 2 1", "An old post 1 1");
        assertTrue(Phone.runUntil(10000, () -> rows(posts).equals(expected)));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.promote_me_spinner_container).getVisibility());

        drawer.performItemClick(null, 1, 1);
        Phone.run(100);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof RankedLikesFragment);
    }

    // message, like total and comment total of each row
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            List<String> texts = Phone.texts(list.getAdapter().getView(i, null, list));
            rows.add(texts.get(0) + " " + texts.get(2) + " " + texts.get(3));
        }
        return rows;
    }
}
