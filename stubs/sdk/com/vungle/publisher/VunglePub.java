// Stand-in for the Vungle Publisher SDK's entry point: keeps the event listeners and plays a pretend ad to them.
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VunglePub {
    private static final VunglePub instance = new VunglePub();
    private final List<EventListener> listeners = new ArrayList<>();

    public static VunglePub getInstance() {
        return instance;
    }

    public void init(Context context, String appId) {
    }

    public void clearEventListeners() {
        listeners.clear();
    }

    public void setEventListeners(EventListener... eventListeners) {
        listeners.clear();
        listeners.addAll(Arrays.asList(eventListeners));
    }

    /** Plays a 30 second video watched to the end; its events reach the listeners later, on the main looper. */
    public void playAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : new ArrayList<>(listeners)) {
                    listener.onAdStart();
                    listener.onVideoView(true, 30000, 30000);
                    listener.onAdEnd(false);
                }
            }
        });
    }
}
