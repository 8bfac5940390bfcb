/*
 * Drives periodic refreshes by broadcasting one action every five minutes for the Facebook
 * rankings and a tick every second, both from one timer started on each start command.
 */
package com.oblara.facebookthumbsup.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Timer;
import java.util.TimerTask;

public class TimerService extends Service {

    private Timer photoTimer;
    private Timer postTimer;
    private Timer refreshTimer;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported.
        return null;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Cancelling the previous timer keeps repeated start commands from stacking extra
        // schedules.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        refreshTimer = new Timer();
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                sendBroadcast(new Intent("UPDATE_RECENT_POSTS_AND_PHOTOS"));
            }
        }, 0, 5 * 60000);
        // This task shares the refresh timer's single thread, so a slow task delays the other.
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                sendBroadcast(new Intent("UPDATE_SECOND"));
            }
        }, 0, 1000);

        return START_STICKY;
    }

    @Override
    public void onDestroy() {

        // Cancels each timer that exists, which stops its pending tasks.
        if (photoTimer != null) {
            photoTimer.cancel();
        }
        if (postTimer != null) {
            postTimer.cancel();
        }
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }

    }

}
