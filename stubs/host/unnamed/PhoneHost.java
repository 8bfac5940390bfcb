// The start: plays the phone for the app under Robolectric. Run: mvn test -Dtest=PhoneHost [-Dfacebook.token=..] [-Dtap=N] [-Dpush="title|message;.."]
package unnamed;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.oblara.facebookthumbsup.MainActivity;
import com.oblara.thumbsupfacebook.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneHost {

    @Test
    public void run() throws Exception {
        JSONObject data = GraphServer.loadData();
        new GraphServer(data);
        BackendServer.start(data);
        Phone.installPlayStore();
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                .addAccount(new Account(System.getProperty("account", "alice@example.com"), "com.google"));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Phone.startRequestedServices();
        for (String push : System.getProperty("push", "").split(";")) {
            if (push.contains("|")) {
                Phone.push(push.substring(0, push.indexOf('|')), push.substring(push.indexOf('|') + 1));
            }
        }
        Phone.run(Long.getLong("seconds", 8) * 1000);
        if (System.getProperty("tap") != null) {
            ListView drawer = (ListView) activity.findViewById(R.id.main_drawer_list);
            int row = Integer.getInteger("tap");
            drawer.performItemClick(drawer.getAdapter().getView(row, null, drawer), row, row);
            Phone.run(Long.getLong("seconds", 8) * 1000);
        }

        View screen = activity.getWindow().getDecorView();
        for (String text : Phone.texts(screen)) {
            System.out.println("screen: " + text);
        }
        // the views the app adds over the screen, such as the lock-screen list
        WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) shadowOf(windows)).getViews()) {
            if (view != screen) {
                for (String text : Phone.texts(view)) {
                    System.out.println("lock screen: " + text);
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: written to target/screen.png");
    }
}
