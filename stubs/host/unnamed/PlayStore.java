// Stand-in for the Play Store's billing service: no products and every purchase refused, unless a test's own call says otherwise.
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Answers come only from addProduct and allowNextPurchase: unlisted IDs drop out of the details,
 * and a buy without a prior allowNextPurchase gets code 3.
 */
public class PlayStore extends InAppBillingService.Stub {
    private final Context context;
    private final Map<String, String> products = new LinkedHashMap<>();
    private final Set<String> tokens = new HashSet<>();
    private boolean purchaseAllowed;

    public PlayStore(Context context) {
        this.context = context;
    }

    public void addProduct(String productId, String price, String title, String description, String currencyCode) {
        products.put(productId, json("productId", productId, "price", price, "title", title,
                "description", description, "price_currency_code", currencyCode));
    }

    public void allowNextPurchase() {
        purchaseAllowed = true;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String id : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (products.containsKey(id)) details.add(products.get(id));
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle answer = new Bundle();
        if (!purchaseAllowed) {
            answer.putInt("RESPONSE_CODE", 3); // BILLING_UNAVAILABLE
            return answer;
        }
        purchaseAllowed = false;
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        // Unlike Play, the data holds only productId and purchaseToken, the payload is dropped and
        // the signature is empty.
        Intent result = new Intent()
                .putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", json("productId", sku, "purchaseToken", token))
                .putExtra("INAPP_DATA_SIGNATURE", "");
        answer.putInt("RESPONSE_CODE", 0);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, result,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        return answer;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return tokens.remove(purchaseToken) ? 0 : 8; // ITEM_NOT_OWNED
    }

    private static String json(String... pairs) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) object.put(pairs[i], pairs[i + 1]);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return object.toString();
    }
}
