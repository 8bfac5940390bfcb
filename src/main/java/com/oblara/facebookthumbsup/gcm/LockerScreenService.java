/*
 * Keeps one overlay list of pushed messages for as long as the service lives. The first start
 * command creates the ListView and its adapter and adds them to the window manager. Every start
 * command, including that first one, appends one title and message item and refreshes the adapter.
 * onDestroy takes the overlay off the screen.
 */
package com.oblara.facebookthumbsup.gcm;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.WindowManager;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.NotificationAdapter;
import unnamed.NotificationItem;

/**
 * Shows the pushed messages in a list over the screen, until one of them is tapped.
 */
public class LockerScreenService extends Service {

    private final List<NotificationItem> notifications = new ArrayList<>();
    private NotificationAdapter adapter;
    private ListView listView;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The overlay is built only once; later start commands reuse it.
        if (listView == null) {
            adapter = new NotificationAdapter(this, notifications);
            adapter.lockerScreenService = this;
            listView = new ListView(this);
            listView.setAdapter(adapter);
            // Full width, with height wrapping the rows; from Android 8 on, app overlays need
            // TYPE_APPLICATION_OVERLAY, and older versions use the system error type.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED, PixelFormat.TRANSLUCENT);
            ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(listView, params);
        }
        notifications.add(new NotificationItem(intent.getStringExtra("title"), intent.getStringExtra("message")));
        adapter.notifyDataSetChanged();
        // The system does not restart the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (listView != null) {
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(listView);
        }
    }
}
