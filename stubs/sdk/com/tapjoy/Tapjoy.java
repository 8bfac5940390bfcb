// Stand-in for the Tapjoy SDK's entry point: the connect succeeds (nothing is fetched) and is reported on the main looper.
package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Tapjoy {

    public static void connect(Context context, String sdkKey, final TJConnectListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onConnectSuccess();
            }
        });
    }

    public static void endSession() {
    }
}
