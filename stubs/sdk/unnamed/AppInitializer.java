// Stand-in for the Facebook SDK's initializer (sdkInitialize): there is nothing to set up beyond the flag.
package unnamed;

import android.content.Context;

public final class AppInitializer {
    private static boolean initialized = false;

    public static boolean isInitialized() {
        return initialized;
    }

    public static void initialize(Context context) {
        initialized = true;
    }
}
