/*
 * Turns a SKU, a type and a price into the JSON that the billing client's SkuDetails and Purchase
 * read, and adds the result to the client's static PRODUCTS or OWNED.
 */
package defy.gravity.carriage;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * Test code alone sets the billing stand-in to paid: it lists products and owned purchases there.
 */
final class Store {
    private Store() {
    }

    static void list(String sku, String type, String price, long micros) {
        try {
            BillingClient.PRODUCTS.add(new SkuDetails("{\"productId\":\"" + sku + "\",\"type\":\"" + type + "\",\"price\":\"" + price
                    + "\",\"price_amount_micros\":" + micros + ",\"price_currency_code\":\"USD\",\"description\":\"" + sku + " coins\"}"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static void pay(String sku, String type) {
        try {
            // Purchases are grouped by type, with each list made on first use; the token is the
            // SKU with "token-" in front, which consume and acknowledge match.
            BillingClient.OWNED.computeIfAbsent(type, t -> new ArrayList<>())
                    .add(new Purchase("{\"productId\":\"" + sku + "\",\"purchaseToken\":\"token-" + sku + "\"}", ""));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
