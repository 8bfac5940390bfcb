/*
 * Starts LockerScreenService in a fresh process with two pushes waiting. The service's window must
 * list one row per push, in push order. The service is found through Phone's started services. Its
 * list is found by scanning the views that the shadow window manager holds. Tapping the second
 * row's notification container must empty the list, stop the service by itself, start MainActivity
 * and remove the window.
 */
package com.oblara.facebookthumbsup.gcm;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.oblara.facebookthumbsup.MainActivity;
import com.oblara.thumbsupfacebook.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;

import unnamed.Phone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockerScreenServiceTest {

    @Test
    public void twoPushesShowTwoRowsAndATapClearsStopsAndOpensTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A new process comes first, so no rows left over from other tests reach the list.
        Phone.newProcess();
        Phone.push("Alice", "liked your post");
        Phone.push("Bob", "commented");
        Phone.startRequestedServices();
        // Idling the main looper lets the started service finish its work and add its window
        // before the views are read.
        shadowOf(Looper.getMainLooper()).idle();
        LockerScreenService service = (LockerScreenService) Phone.services.get(LockerScreenService.class).get();

        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService(Context.WINDOW_SERVICE));
        ListView list = null;
        // The last ListView among the window views is taken. If none was added, list stays null
        // and the count check fails.
        for (View view : windows.getViews()) {
            if (view instanceof ListView) list = (ListView) view;
        }
        assertEquals(2, list.getChildCount());
        assertEquals(Arrays.asList("Alice", "liked your post", "Bob", "commented"), Phone.texts(list));

        // Only the second row is tapped, yet the list is expected to lose both rows.
        list.getChildAt(1).findViewById(R.id.notification_container).performClick();
        Phone.run(100);

        assertEquals(0, list.getAdapter().getCount());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(windows.getViews().contains(list));
    }
}
