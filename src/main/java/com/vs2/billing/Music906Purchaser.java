/*
 * Asks PlayBilling whether the given product is already owned. If it is, the caller's descEnum is
 * reported back through the listener; otherwise a toast is shown and the listener is not called.
 */
package com.vs2.billing;

import android.app.Activity;
import android.widget.Toast;

import com.vs2.billing.stub.PlayBilling;

public class Music906Purchaser {

    public interface IDoserPurchaserListener {

        void purchaseComplete(int descEnum);

        void purchaseRestoreItem(String productId, int purchaseCount);
    }

    private Activity activity;
    private IDoserPurchaserListener listener;

    public Music906Purchaser(Activity activity, IDoserPurchaserListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * descEnum is only passed through to purchaseComplete; this class never interprets it.
     */
    public void purchaseStart(int descEnum, String productId) {
        if (PlayBilling.isPurchased(activity, productId)) {
            listener.purchaseComplete(descEnum);
        } else {
            Toast.makeText(activity, "Purchase not completed.", Toast.LENGTH_LONG).show();
        }
    }
}
