package com.oblara.facebookthumbsup;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.ListView;

import com.oblara.thumbsupfacebook.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.GraphServer;
import unnamed.Phone;
import unnamed.RankedCommentsFragment;
import unnamed.RankedLikesFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private GraphServer graph;

    @After
    public void tearDown() {
        System.clearProperty("facebook.token");
        graph.stop();
    }

    @Test
    public void startsWithDrawerRankedLikesAndSignedInProfile() throws Exception {
        graph = new GraphServer(GraphServer.loadData());
        System.setProperty("facebook.token", "token");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ListView drawer = (ListView) activity.findViewById(R.id.main_drawer_list);
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
        Phone.run(200);

        List<String> rows = new ArrayList<>();
        for (int i = 1; i < drawer.getAdapter().getCount(); i++) {
            rows.addAll(Phone.texts(drawer.getAdapter().getView(i, null, drawer)));
        }
        assertEquals(Arrays.asList("Ranked Likes", "Ranked Comments", "Promote Me", "Promotion Status", "Purchase Credits"), rows);
        assertTrue(content(activity) instanceof RankedLikesFragment);
        assertTrue(Phone.runUntil(5000, () -> Phone.texts(drawer).get(0).equals("Alice Example")));

        drawer.performItemClick(drawer.getChildAt(2), 2, 2);
        Phone.run(100);
        assertTrue(content(activity) instanceof RankedCommentsFragment);
    }

    private static Object content(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }
}
