// The host's part of the phone under Robolectric: the Play store bind, pushes, the started services, the main looper and the screen.
package unnamed;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

public final class Phone {
    // the running services the host has started, by class
    public static final Map<Class<? extends Service>, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    // whether the host starts the services the app asks for while the main looper runs
    private static boolean startingServices;
    private static int startId;

    /**
     * Clears the app's database connection and login, which a new app process starts without: each test runs
     * in a new application with its own data folder, while the class loader keeps the app's statics.
     * The services of the process before are destroyed.
     */
    public static void newProcess() throws Exception {
        for (String name : new String[]{"instance", "database", "appContext"}) {
            Field field = DatabaseHelper.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        LoginManager.setUser(new Profile());
        for (ServiceController<? extends Service> controller : services.values()) {
            try {
                controller.destroy();
            } catch (IllegalArgumentException e) {
                // its receivers were registered with the application of the process before, which is gone
            }
        }
        services.clear();
        startingServices = false;
    }

    /**
     * Registers a stand-in Play store for the billing bind intent.
     */
    public static PlayStore installPlayStore() {
        Application app = RuntimeEnvironment.getApplication();
        PlayStore store = new PlayStore(app);
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "InAppBillingService"), store);
        return store;
    }

    /**
     * Delivers a pushed message as the push service does: an intent for the app that the phone resolves.
     */
    public static void push(String title, String message) {
        Application app = RuntimeEnvironment.getApplication();
        app.startService(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("title", title).putExtra("message", message));
    }

    /**
     * Starts each service the app asked to start, in the order it asked, and from then on the ones it asks for
     * while the main looper runs. A running service gets the new start; one that stopped itself is destroyed.
     */
    public static void startRequestedServices() throws Exception {
        startingServices = true;
        Application app = RuntimeEnvironment.getApplication();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            // the phone finds the service through the app's manifest
            ResolveInfo resolved = app.getPackageManager().resolveService(intent, 0);
            if (resolved == null) {
                continue; // another app's service, such as the Play store's billing bind
            }
            Class<? extends Service> type = Class.forName(resolved.serviceInfo.name).asSubclass(Service.class);
            if (!services.containsKey(type)) {
                services.put(type, Robolectric.buildService(type, intent).create());
            }
            services.get(type).withIntent(intent).startCommand(0, ++startId);
        }
        for (Iterator<ServiceController<? extends Service>> it = services.values().iterator(); it.hasNext(); ) {
            ServiceController<? extends Service> controller = it.next();
            if (shadowOf(controller.get()).isStoppedBySelf()) {
                controller.destroy();
                it.remove();
            }
        }
    }

    /**
     * Lets the main looper run in real time until the condition holds; false when the time is up first.
     */
    public static boolean runUntil(long millis, Callable<Boolean> condition) throws Exception {
        long end = System.nanoTime() + millis * 1000000L;
        while (!condition.call()) {
            if (System.nanoTime() > end) {
                return false;
            }
            // the phone's clock goes on with the real one, for animations such as a picture's fade-in
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (startingServices) {
                startRequestedServices();
            }
            Thread.sleep(20);
        }
        return true;
    }

    public static void run(long millis) throws Exception {
        runUntil(millis, () -> false);
    }

    // how many broadcasts of the action the app has sent
    public static int broadcasts(String action) {
        int count = 0;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            count += action.equals(intent.getAction()) ? 1 : 0;
        }
        return count;
    }

    /**
     * The texts of the visible text views under a view, in drawing order.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
