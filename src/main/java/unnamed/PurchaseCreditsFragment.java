/*
 * Shows the user's credit balance and a list of credit packs loaded from the Google Play In-app
 * Billing service. onCreateView inflates the layout and registers one broadcast receiver for
 * credit, transaction, ad and timer actions. It then binds the billing service. When the
 * connection arrives, onServiceConnected queries SKU details for the fixed ids from
 * getCreditProductIds, builds CreditProduct rows, installs the adapter, hands the service to
 * MainActivity and hides the loading overlay. From then on the receiver keeps the balance text,
 * progress bar, overlay and list in step with broadcasts from elsewhere in the app, and onDestroy
 * undoes the registration and the binding.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblara.facebookthumbsup.MainActivity;
import com.oblara.thumbsupfacebook.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

// 付費credit的 fragment
public class PurchaseCreditsFragment extends Fragment {

    final String tag = PurchaseCreditsFragment.class.getSimpleName();

    private View rootView;

    private String targetFacebookId;
    private String url;
    private String message;
    private TextView creditsCountText;
    private ProgressBar spinner;
    private ProgressBar updateCreditsProgress;

    /**
     * Copies the target Facebook id, url and message out of the bundle as soon as it is set, so
     * args must be non-null; a missing key leaves that field null.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        targetFacebookId = args.getString("targetFacebookId");
        url = args.getString("url");
        message = args.getString("message");

    }

    /**
     * Null until onServiceConnected runs and set back to null by onServiceDisconnected; onResume
     * uses that null to decide whether to bind again.
     */
    InAppBillingService billingService; // 屬於這個 Fragment 的 billingService

    // 只有這個 fragment 會用到的 ServiceConnection
    private ServiceConnection serviceConnection;


    /**
     * Static, so one instance is shared by every PurchaseCreditsFragment; each onCreateView
     * replaces it with a new TempImageDir built on the application context.
     */
    public static TempImageDir tempImageDir;

    /**
     * Null until the billing service connects and SKU details load, which is why onResume and
     * every receiver branch null-check it before notifyDataSetChanged.
     */
    PurchaseCreditsAdapter adapter;

    // 接收廣播
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        // Runs on the main thread for each of the ten actions registered in onCreateView and only
        // touches views, so it relies on onCreateView having found them; any other action falls
        // through with no effect.
        @Override
        public final void onReceive(Context context, Intent intent) {
            int tmpCredits = 0;
            switch (intent.getAction()) {
                case "START_UPDATING_CREDITS":
                    updateCreditsProgress.setVisibility(View.VISIBLE); // 在設定成開啟轉圈動畫
                    break;
                case "UPDATE_CREDITS":
                    int count = LoginManager.getCredits();
                    // Zero-pads the balance to five digits, e.g. 250 becomes 00250; a balance of
                    // 100000 or more prints all of its digits.
                    creditsCountText.setText(String.format("%05d", count));
                    updateCreditsProgress.setVisibility(View.INVISIBLE); // 在設定成關閉轉圈動畫
                    // Skipped while billing details have not loaded yet and no adapter exists.
                    if (adapter != null) adapter.notifyDataSetChanged();
                    break;
                case "TRANSACTION_IN_PROGRESS":
                    // Falls back to 0 when the sender left out the tmpCredits extra, so the toast
                    // would then report 0 pending credit.
                    tmpCredits = intent.getIntExtra("tmpCredits", 0);
                    MainActivity.showToast("Purchase success!\nYour pending " + tmpCredits + " credit will be added into your account in a moment.", R.drawable.ic_check_box);
                    break;
                case "TRANSACTION_FAILED":
                    MainActivity.showToast("Transaction Failed. But don't worry, we didn't charge you and you can try again.", R.drawable.ic_warning);
                    break;
                case "SHOW_ADS":
                    spinnerContainer.setVisibility(View.VISIBLE); // 顯示 spinner
                    break;
                case "SHOW_ADS_CLOSED":
                    spinnerContainer.setVisibility(View.GONE); // 隱藏 spinner
                    break;
                // 更新 listview
                case "SHOW_ADS_COMPLETED_THANK_YOU":
                case "SHOW_ADS_COMPLETED_FAILED_SUBMIT_TO_SERVER":
                    if (adapter != null) adapter.notifyDataSetChanged();
                    break;
                case "UPDATE_SECOND":
                // Both timer ticks only redraw the list, once per broadcast.
                case "UPDATE_MINUTE": // 計時更新
                    if (adapter != null) adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Overlay holding the loading spinner, shown until the SKU list is ready and again between
     * SHOW_ADS and SHOW_ADS_CLOSED.
     */
    RelativeLayout spinnerContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_purchase_credits, container, false);

        // The listener does nothing, but attaching it makes the root view clickable, so taps on it
        // are consumed here rather than passing to views beneath it.
        rootView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

            }
        });

        creditsCountText = (TextView) rootView.findViewById(R.id.purchase_credits_credits_count_text_view);
        creditsCountText.setText(String.format("%05d", LoginManager.getCredits()));// 一開始要更新東西

        inAppList = (ListView) rootView.findViewById(R.id.purchase_credits_in_app_purchase_list_view);

        // 讓 spinnerContainer 不可點選
        spinnerContainer = (RelativeLayout) rootView.findViewById(R.id.purchase_credits_spinner_container);
        // Attaching an empty listener makes the overlay clickable, so while it is visible it
        // absorbs taps meant for the list underneath.
        spinnerContainer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        spinnerContainer.setVisibility(View.VISIBLE); // 剛開始的時候，顯示 spinner

        // 讓剛開始進來要有 spinner 轉圈圈
        spinner = (ProgressBar) rootView.findViewById(R.id.purchase_credits_spinner);
        spinner.setIndeterminate(true);
        spinner.setVisibility(View.VISIBLE);

        // 讓某個 progressBar 在更新 Credits 的時候才要顯示
        updateCreditsProgress = (ProgressBar) rootView.findViewById(R.id.purchase_credits_update_credits_progress_bar);
        updateCreditsProgress.setIndeterminate(true);
        updateCreditsProgress.setVisibility(View.INVISIBLE); // 剛開始先隱形

        // 開始錄下廣播資訊

        getActivity().getApplicationContext().registerReceiver(receiver, new
                IntentFilter("START_UPDATING_CREDITS"));
        // Each action gets its own IntentFilter on the application context with the same receiver;
        // the single unregisterReceiver in onDestroy removes all of these registrations at once.
        getActivity().getApplicationContext().registerReceiver(receiver, new
                IntentFilter("UPDATE_CREDITS"));
        getActivity().getApplicationContext().registerReceiver(receiver, new
                IntentFilter("TRANSACTION_IN_PROGRESS"));
        getActivity().getApplicationContext().registerReceiver(receiver, new
                IntentFilter("TRANSACTION_FAILED"));

        // 開始錄下關於廣告的資訊
        getActivity().getApplicationContext().registerReceiver(receiver, new
                IntentFilter("SHOW_ADS"));
        getActivity().getApplicationContext().registerReceiver(receiver, new
                IntentFilter("SHOW_ADS_CLOSED"));
        getActivity().getApplicationContext().registerReceiver(receiver, new
                IntentFilter("SHOW_ADS_COMPLETED_THANK_YOU"));
        getActivity().getApplicationContext().registerReceiver(receiver, new
                IntentFilter("SHOW_ADS_COMPLETED_FAILED_SUBMIT_TO_SERVER"));

        // 計時更新
        getActivity().getApplicationContext().registerReceiver(receiver, new
                IntentFilter("UPDATE_SECOND"));
        getActivity().getApplicationContext().registerReceiver(receiver, new
                IntentFilter("UPDATE_MINUTE"));

        tempImageDir = new TempImageDir(getActivity().getApplicationContext());

        // 準備 BillingService

        serviceConnection = new ServiceConnection() {

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // 當 service 被銷毀前需要將服務物件改成 null，以後再需要操作 server 會需要重新來過
                billingService = null;

            }

            // Called on the main thread once the bind succeeds, and again if the service
            // reconnects; each call rebuilds the product list and replaces the adapter.
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // 當 服務 被啟動後可以取得某服務的物件作為代理，之後操作由他來代理"遠端的Server"
                billingService = InAppBillingService.Stub.asInterface(service);

                // 找出所有 productId，之後建立一個直接轉換成 SKU
                ArrayList<String> skuList = getCreditProductIds();
                Bundle querySkus = new Bundle();
                // The billing API reads the requested ids under the ITEM_ID_LIST key.
                querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

                // 取得各個商品的詳細資料、列成一個List ，放到ListView上顯示
                Bundle skuDetails = null;
                try {
                    // API version 3 with type inapp asks for this app's one-time products; the
                    // Binder call is synchronous, and on RemoteException skuDetails stays null.
                    skuDetails = billingService.getSkuDetails(
                            3, getActivity().getPackageName(), "inapp", querySkus);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                //要查詢 Play 商店取得商品資料可得到Bundle回應物件
                List<CreditProduct> creditProductList = new ArrayList<>();

                // A null bundle or a nonzero response code both leave creditProductList empty, so
                // the adapter is still built and the spinner still hides, just with no rows.
                if (skuDetails != null) {// 如果獲得訊息的話

                    int response = skuDetails.getInt("RESPONSE_CODE");
                    // 表請求的回應碼 , 0 表 Play 商店成功處理請求
                    if (response == 0) {

                        ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
                        //json 資料，要取得json 裡的 productId 資料
                        for (String thisResponse : responseList) {
                            JSONObject object = null;
                            try {
                                object = new JSONObject(thisResponse);

                                // A missing key throws JSONException, which drops only that
                                // product while the others still load; rows keep the order the
                                // service returned them in.
                                CreditProduct creditProduct = new CreditProduct(
                                        object.getString("productId"),
                                        object.getString("price"),
                                        object.getString("title"),
                                        object.getString("description")
                                        , object.getString("price_currency_code"));

                                creditProductList.add(creditProduct);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }

                // 更新 ListView，之後應該要 notifyDatasetChange!
                adapter = new PurchaseCreditsAdapter(getActivity().getApplicationContext(), creditProductList);

                // 更新 MainActivity 共用的 billingService
                MainActivity.setBillingService(billingService);

                // Set after MainActivity receives the service, so the list only appears once the
                // shared service is available.
                inAppList.setAdapter(adapter);

                // 隱藏 spinner
                spinnerContainer.setVisibility(View.GONE);
            }
        };

        // Setting the package makes the bind intent explicit, as bindService requires, and points
        // it at the Play Store app.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // BIND_AUTO_CREATE starts the service if needed; the result arrives later through
        // serviceConnection, so the adapter is still null when this method returns.
        getActivity().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);


        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Binding is asynchronous, so billingService can still be null on the first resume after
        // onCreateView as well as after a disconnect; in either case bindService is called again
        // with the same connection.
        if (billingService == null) {
            Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            serviceIntent.setPackage("com.android.vending");
            getActivity().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        }

        // Redraws the list on every resume once it exists.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    // 當手機在執行這個 Activity 的時候改變螢幕方向，需要做什麼事
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);


    }

    /* If the InAppBilling service is bound to this fragment, unbind it.
    * This is called when the fragment is destroyed */

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver was registered on the application context, so it is unregistered there too.
        getActivity().getApplicationContext().unregisterReceiver(receiver);
        // bound since onCreateView, also when the service has disconnected since
        if (serviceConnection != null) {
            // serviceConnection is only assigned in onCreateView, so it is null only if that never
            // ran.
            getActivity().unbindService(serviceConnection);
        }
    }

    /**
     * Builds a new list on each call, so every caller gets its own mutable copy of the ten ids, in
     * ascending order; onServiceConnected sends them as the SKU query.
     */
    public static ArrayList<String> getCreditProductIds(){
        ArrayList<String> creditProductIds = new ArrayList<>() ;

        creditProductIds.add("00000100_credits");
        creditProductIds.add("00000250_credits");
        creditProductIds.add("00000500_credits");

        creditProductIds.add("00001000_credits");
        creditProductIds.add("00002500_credits");
        creditProductIds.add("00005000_credits");

        creditProductIds.add("00010000_credits");
        creditProductIds.add("00025000_credits");
        creditProductIds.add("00050000_credits");
        creditProductIds.add("00100000_credits");

        return creditProductIds;
    }

    /**
     * Found in onCreateView, but it receives an adapter only once billing details load.
     */
    ListView inAppList;

}
