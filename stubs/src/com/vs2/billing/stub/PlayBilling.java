/*
 * Stand-in for the Play Store billing service, which can't be had here: the
 * store's record on the device of which products are paid for.
 */
package com.vs2.billing.stub;

import android.content.Context;
import android.content.SharedPreferences;

public class PlayBilling {

    private static SharedPreferences store(Context context) {
        return context.getSharedPreferences("play_billing_stub", Context.MODE_PRIVATE);
    }

    public static boolean isPurchased(Context context, String productId) {
        return store(context).getBoolean(productId, false);
    }

    // Only a test's own call may mark a product paid; the app never calls this.
    public static void setPurchased(Context context, String productId) {
        store(context).edit().putBoolean(productId, true).commit();
    }
}
