/*
 * Hosts the app's only screen: a navigation drawer whose rows swap fragments into main_content,
 * plus credit purchases through in-app billing and rewarded ads. onCreate sets up the login and
 * database helpers, starts FacebookService, connects the ad SDKs and shows the likes ranking. When
 * an access token exists, it also asks the Graph API for the user's id, name and picture, and
 * starts TimerService once they arrive. Other components steer it with three broadcast actions
 * handled by one receiver, and purchase outcomes go back out as TRANSACTION_IN_PROGRESS or
 * TRANSACTION_FAILED broadcasts. The static helpers depend on onCreate having stored the
 * application context.
 */
package com.oblara.facebookthumbsup;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.oblara.facebookthumbsup.services.FacebookService;
import com.oblara.facebookthumbsup.services.TimerService;
import com.oblara.thumbsupfacebook.R;
import com.tapjoy.Tapjoy;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Arrays;

import unnamed.AdController;
import unnamed.CreditProduct;
import unnamed.DatabaseHelper;
import unnamed.DrawerAdapter;
import unnamed.GraphResponse;
import unnamed.HttpMethod;
import unnamed.InAppBillingService;
import unnamed.LoginManager;
import unnamed.Profile;
import unnamed.PromoteMeFragment;
import unnamed.PromotionStatusFragment;
import unnamed.PurchaseCreditsFragment;
import unnamed.RankedCommentsFragment;
import unnamed.RankedLikesFragment;
import unnamed.TapjoyPlacements;
import unnamed.VungleAdManager;

public class MainActivity extends FragmentActivity {
    /**
     * Ties startIntentSenderForResult in purchase to onActivityResult, which ignores every other
     * request code.
     */
    private static final int PURCHASE_REQUEST = 1001;

    /**
     * Set in onCreate; openCertificate and showToast read it, so they may only be called after an
     * instance has been created.
     */
    private static Context appContext;
    /**
     * Supplied from outside through setBillingService; purchase treats a null value as a failed
     * transaction.
     */
    private static InAppBillingService billingService;

    private DrawerLayout drawerLayout;
    private DrawerAdapter drawerAdapter;
    private AdController adController;

    /**
     * Returns the bundled backend certificate as a raw resource stream; the caller owns the stream
     * and has to close it.
     */
    public static InputStream openCertificate() {
        return appContext.getResources().openRawResource(R.raw.backend);
    }

    /**
     * Builds a custom toast view with the icon drawn left of the text, or no icon when iconRes is
     * 0, and shows it for the long duration.
     */
    public static void showToast(String text, int iconRes) {
        TextView view = new TextView(appContext);
        view.setText(text);
        view.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        Toast toast = new Toast(appContext);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    public static void setBillingService(InAppBillingService service) {
        billingService = service;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context, not the activity, goes into the static field, so the field does
        // not keep this activity alive after it is destroyed.
        appContext = getApplicationContext();
        setContentView(R.layout.activity_main);

        // Both helpers are initialized before the service starts and before showScreen below
        // builds the first fragment.
        LoginManager.initialize(appContext);
        DatabaseHelper.init(appContext);
        startService(new Intent(this, FacebookService.class));

        adController = new AdController(this);
        new VungleAdManager(this);
        TapjoyPlacements tapjoyPlacements = new TapjoyPlacements(this);
        // The ad session opened here is ended in onDestroy through TapjoyPlacements.endSession.
        Tapjoy.connect(appContext, getPackageName(), tapjoyPlacements.connectListener);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ListView drawerList = (ListView) findViewById(R.id.main_drawer_list);
        // Drawer rows come from the drawer_items array; their positions are the numbers that
        // showScreen switches on.
        drawerAdapter = new DrawerAdapter(this, Arrays.asList(getResources().getStringArray(R.array.drawer_items)));
        drawerList.setAdapter(drawerAdapter);
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showScreen(position);
            }
        });
        // Starts on the likes ranking, which is drawer position 1.
        showScreen(1);

        // Without a current access token, no user is loaded here and this activity does not start
        // TimerService.
        if (AccessToken.getCurrentAccessToken() != null) {
            Bundle parameters = new Bundle();
            // Limits the /me answer to these fields; the picture URL sits nested under
            // picture.data.url.
            parameters.putString("fields", "id,name,picture");
            new GraphRequest(AccessToken.getCurrentAccessToken(), "/me", parameters, HttpMethod.GET, new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse response) {
                    JSONObject me = response.getJSONObject();
                    // getJSONObject gives null when the request failed, and in that case the login
                    // state is left unchanged.
                    if (me != null) {
                        LoginManager.setUser(new Profile(me.optString("id"), me.optString("name"),
                                me.optJSONObject("picture").optJSONObject("data").optString("url")));
                        LoginManager.setState(LoginManager.LoginState.LOGGED_INTO_FACEBOOK);
                        // Redraws the drawer so its profile header row shows the user just set.
                        drawerAdapter.notifyDataSetChanged();
                        // the ranking starts once the user is known, so that her own likes are left out
                        startService(new Intent(MainActivity.this, TimerService.class));
                    }
                }
            }).executeAsync();
        }

        for (String action : new String[]{"SHOW_PROMOTE_ME_FRAGMENT", "SHOW_ADS", "PURCHASE_CREDITS"}) {
            registerReceiver(receiver, new IntentFilter(action));
        }
    }

    @Override
    protected void onDestroy() {
        // A single unregister removes the receiver for all three filters registered in onCreate.
        unregisterReceiver(receiver);
        TapjoyPlacements.endSession();
        super.onDestroy();
    }

    // row 0 is the profile header; the screens follow in the order of R.array.drawer_items
    private void showScreen(int position) {
        Fragment fragment;
        // Position 0 (the header) and any position above 5 reach default and return without
        // replacing content or closing the drawer.
        switch (position) {
            case 1:
                fragment = new RankedLikesFragment();
                break;
            case 2:
                fragment = new RankedCommentsFragment();
                break;
            case 3:
                fragment = new PromoteMeFragment();
                Bundle args = new Bundle();
                // The user id is read at tap time, so it is whatever LoginManager holds when the
                // screen is opened.
                args.putString("userId", LoginManager.getUserId());
                fragment.setArguments(args);
                break;
            case 4:
                fragment = new PromotionStatusFragment();
                break;
            case 5:
                fragment = new PurchaseCreditsFragment();
                break;
            default:
                return;
        }
        // The replace is not added to the back stack, so Back does not return to the previous
        // screen.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragment).commit();
        drawerLayout.closeDrawers();
    }

    private void purchase(String productId) {
        try {
            // Uses billing API version 3, the in-app product type and an empty developer payload;
            // a null service skips the call and falls through to the failure broadcast.
            Bundle buyIntent = billingService == null ? null
                    : billingService.getBuyIntent(3, getPackageName(), productId, "inapp", "");
            // Response code 0 means the buy intent is usable; success returns early, so only
            // failures reach the broadcast below.
            if (buyIntent != null && buyIntent.getInt("RESPONSE_CODE") == 0) {
                PendingIntent pendingIntent = buyIntent.getParcelable("BUY_INTENT");
                startIntentSenderForResult(pendingIntent.getIntentSender(), PURCHASE_REQUEST, new Intent(), 0, 0, 0);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on a null service, a non-zero response code or any exception.
        sendBroadcast(new Intent("TRANSACTION_FAILED"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PURCHASE_REQUEST) {
            return;
        }
        try {
            if (resultCode == RESULT_OK) {
                // The purchase is consumed right away so the same credit pack can be bought again;
                // consumePurchase returns 0 on success.
                JSONObject purchase = new JSONObject(data.getStringExtra("INAPP_PURCHASE_DATA"));
                if (billingService.consumePurchase(3, getPackageName(), purchase.getString("purchaseToken")) == 0) {
                    Intent intent = new Intent("TRANSACTION_IN_PROGRESS");
                    // Only the credit count of CreditProduct is used, so the other fields stay
                    // blank; a productId of 00001000_credits yields 1000.
                    intent.putExtra("tmpCredits", new CreditProduct(purchase.getString("productId"), "", "", "", "").credits);
                    sendBroadcast(intent);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the user cancels, consumption fails or the purchase data cannot be read.
        sendBroadcast(new Intent("TRANSACTION_FAILED"));
    }

    /**
     * Registered without a handler, so onReceive runs on the main thread, where fragment
     * transactions and ad display are allowed.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "SHOW_PROMOTE_ME_FRAGMENT":
                    showScreen(3);
                    break;
                case "SHOW_ADS":
                    // A SHOW_ADS broadcast that arrives before an ad has loaded is dropped without
                    // retry.
                    if (adController.adReady) {
                        adController.placement.show();
                    }
                    break;
                case "PURCHASE_CREDITS":
                    purchase(intent.getStringExtra("productId"));
                    break;
            }
        }
    };
}
