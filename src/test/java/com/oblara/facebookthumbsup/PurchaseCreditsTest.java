/*
 * Drives MainActivity's purchase-credits screen under Robolectric, with a local backend that
 * serves GraphServer's data and a Play Store installed on the phone. The tests check the screen's
 * list rows, toasts, credit count and progress bar. Every test starts from start(), which leaves
 * user "1000" logged in on a set-up activity. Most tests reach the screen through open(). text()
 * and toast() read what the screen shows. sent holds the application's broadcast intents, so a
 * test can compare its size before and after an action.
 */
package com.oblara.facebookthumbsup;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oblara.thumbsupfacebook.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.AdQuota;
import unnamed.BackendServer;
import unnamed.GraphServer;
import unnamed.LoginManager;
import unnamed.Phone;
import unnamed.PlayStore;
import unnamed.Profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PurchaseCreditsTest {
    BackendServer backend;
    PlayStore store;
    MainActivity activity;
    /**
     * Filled from Robolectric's shadow application and read again after an action, to see what
     * that action broadcast.
     */
    List<Intent> sent;

    @Before
    public void start() throws Exception {
        // System properties outlive a single test, so a token that another test class set is
        // removed before the activity is built.
        System.clearProperty("facebook.token");
        backend = BackendServer.start(GraphServer.loadData());
        store = Phone.installPlayStore();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // "1000" is the id that the ads test counts in backend.watchedAds, so credits earned from
        // ads land on this user.
        LoginManager.setUser(new Profile("1000", "Alice Example", ""));
        sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
    }

    // opens Purchase Credits from the drawer until its list shows
    ListView open() throws Exception {
        ListView drawer = (ListView) activity.findViewById(R.id.main_drawer_list);
        // Position 5 is the Purchase Credits entry. Here a real row view is built for the click,
        // while other tests pass null.
        drawer.performItemClick(drawer.getAdapter().getView(5, null, drawer), 5, 5);
        // The wait ends when one of the window's texts is exactly " for free!", which shows the
        // list has its rows. If it never appears within 5000 ms, the test fails.
        assertTrue(Phone.runUntil(5000, () -> Phone.texts(activity.getWindow().getDecorView()).contains(" for free!")));
        return (ListView) activity.findViewById(R.id.purchase_credits_in_app_purchase_list_view);
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    String toast() throws Exception {
        // A toast can come from a background step, so the wait runs up to 5 seconds before the
        // latest toast's view is read as a TextView.
        assertTrue(Phone.runUntil(5000, () -> ShadowToast.getLatestToast() != null));
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    @Test
    public void unpaidStoreListsOnlyAdsAndRefusesPurchase() throws Exception {
        open();
        ListView drawer = (ListView) activity.findViewById(R.id.main_drawer_list);
        drawer.performItemClick(null, 1, 1); // away and back: the screen before hears no more
        // No product was added to the store, so only one row is shown: the ads row at position 0.
        // The screen is opened a second time here, so this count is taken from the rebuilt list.
        assertEquals(1, open().getAdapter().getCount());
        // The product id is not in the store, so the purchase must end in the "Transaction Failed"
        // toast.
        activity.sendBroadcast(new Intent("PURCHASE_CREDITS").putExtra("productId", "00000250_credits"));
        assertTrue(toast().startsWith("Transaction Failed"));
        Phone.run(100);
        // Exactly one toast after a further 100 ms means the screen left at the drawer click
        // showed nothing for this broadcast.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void creditsUpdateBeforeTheStoreConnects() throws Exception {
        // Binding to the billing service is refused, so the store never connects during this test.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
        ListView drawer = (ListView) activity.findViewById(R.id.main_drawer_list);
        // Unlike open(), this click does not wait for the list, so the credit broadcasts below
        // reach a screen with no store connection.
        drawer.performItemClick(null, 5, 5);
        Phone.run(100);
        activity.sendBroadcast(new Intent("START_UPDATING_CREDITS"));
        activity.sendBroadcast(new Intent("UPDATE_CREDITS"));
        Phone.run(100);
        // Even without a store, the update that started and then finished must leave the progress
        // bar hidden.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.purchase_credits_update_credits_progress_bar).getVisibility());
    }

    @Test
    public void allowedPurchaseShowsSuccess() throws Exception {
        // The digits of the id, 250, are the credits that the success toast reports.
        store.addProduct("00000250_credits", "$1.99", "250 credits", "", "USD");
        store.allowNextPurchase();
        ListView list = open();
        // Row 1 is the first product, because row 0 is always the ads row. Its texts join into
        // "Get 250 … for $1.99".
        assertEquals(Arrays.asList("Get 250 ", " for $1.99"), Phone.texts(list.getChildAt(1)));
        list.getChildAt(1).performClick();
        Phone.runUntil(5000, () -> shadowOf(activity).getLastIntentSenderRequest() != null);
        shadowOf(activity).getLastIntentSenderRequest().send(); // Play's UI answers with the purchase
        // The intent that the sender started is handed back as the activity result, with request
        // code 1001 and RESULT_OK.
        activity.onActivityResult(1001, Activity.RESULT_OK, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(toast().contains(" 250 credit "));
    }

    @Test
    public void watchingAdsEarnsCreditsUntilTheQuotaIsSpent() throws Exception {
        ListView list = open();
        int remaining = AdQuota.getRemainingAdQuota();
        // Counts are taken before the click, so the waits below see only this ad.
        int seen = backend.watchedAds.size();
        list.getChildAt(0).performClick();
        View updating = activity.findViewById(R.id.purchase_credits_update_credits_progress_bar);
        // The wait ends only when the backend has recorded a new ad and the progress bar is no
        // longer visible, so the credit count read next is final.
        assertTrue(Phone.runUntil(5000, () -> backend.watchedAds.size() > seen && updating.getVisibility() != View.VISIBLE));
        // The expected count is 120 plus 10 for each ad that user "1000" has watched, padded to
        // five digits. For example, one ad gives 130, shown as "00130".
        assertEquals(String.format("%05d", 120 + 10 * Collections.frequency(backend.watchedAds, "1000")),
                text(R.id.purchase_credits_credits_count_text_view));
        // The ads row then shows one fewer of the five ads, for example "4 / 5" when 5 were left.
        assertTrue(Phone.runUntil(2000, () -> Phone.texts(list.getChildAt(0)).contains((remaining - 1) + " / 5")));

        while (AdQuota.getRemainingAdQuota() > 0) AdQuota.onAdWatched();
        // With the quota spent, a tick broadcast makes the row's third text a mm:ss countdown.
        activity.sendBroadcast(new Intent("UPDATE_SECOND"));
        assertTrue(Phone.runUntil(2000, () -> Phone.texts(list.getChildAt(0)).get(2).matches("\\d\\d:\\d\\d")));
        int count = sent.size();
        list.getChildAt(0).performClick();
        // An ads row with no quota left must broadcast nothing when tapped.
        assertEquals(count, sent.size());
    }

    @Test
    public void refusedSubmitKeepsCreditsAndHidesUpdating() throws Exception {
        open();
        // The user changes only after the screen has shown user "1000"'s credits, so the submit
        // that follows goes out for a user the test expects the backend to refuse.
        LoginManager.setUser(new Profile("2000", "Nobody", ""));
        String credits = text(R.id.purchase_credits_credits_count_text_view);
        activity.sendBroadcast(new Intent("SHOW_ADS"));
        assertTrue(Phone.runUntil(5000, () -> sent.stream().anyMatch(i -> i.getAction().equals("SHOW_ADS_COMPLETED_FAILED_SUBMIT_TO_SERVER"))));
        assertEquals(credits, text(R.id.purchase_credits_credits_count_text_view));
        // After a refused submit, the count stays as it was and the progress bar does not stay up.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.purchase_credits_update_credits_progress_bar).getVisibility());
    }
}
