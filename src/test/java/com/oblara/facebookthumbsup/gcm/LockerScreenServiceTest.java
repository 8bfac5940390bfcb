package com.oblara.facebookthumbsup.gcm;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.oblara.facebookthumbsup.MainActivity;
import com.oblara.thumbsupfacebook.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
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
        ServiceController<LockerScreenService> controller = Robolectric.buildService(LockerScreenService.class).create();
        controller.withIntent(new Intent().putExtra("title", "Alice").putExtra("message", "liked your post")).startCommand(0, 1);
        controller.withIntent(new Intent().putExtra("title", "Bob").putExtra("message", "commented")).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();

        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService(Context.WINDOW_SERVICE));
        ListView list = null;
        for (View view : windows.getViews()) {
            if (view instanceof ListView) list = (ListView) view;
        }
        assertEquals(2, list.getChildCount());
        assertEquals(Arrays.asList("Alice", "liked your post", "Bob", "commented"), Phone.texts(list));

        list.getChildAt(1).findViewById(R.id.notification_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, list.getAdapter().getCount());
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        controller.destroy();
        assertFalse(windows.getViews().contains(list));
    }
}
