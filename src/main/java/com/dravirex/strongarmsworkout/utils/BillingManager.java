/*
 * Wraps the StoreBilling calls for the single remove-ads item and keeps AppSettings.showAds in
 * step with it. Constructing one reads the current ownership into showAds; startPurchase buys the
 * item, then either clears showAds and runs the callback or shows a short failure toast.
 */
package com.dravirex.strongarmsworkout.utils;

import android.app.Activity;
import android.widget.Toast;

import com.dravirex.strongarmsworkout.R;

import billing.StoreBilling;

/**
 * Buys the remove-ads item from the store. AppSettings.showAds follows whether it is owned.
 */
public class BillingManager {
    public static final String REMOVE_ADS = "remove_ads";

    public interface PurchaseCallback {
        void onPurchased();
    }

    private final Activity activity;

    public BillingManager(Activity activity) {
        this.activity = activity;
        AppSettings.showAds = !StoreBilling.isOwned(REMOVE_ADS);
    }

    public void startPurchase(PurchaseCallback callback) {
        if (StoreBilling.purchase(REMOVE_ADS)) {
            AppSettings.showAds = false;
            callback.onPurchased();
        } else {
            Toast.makeText(activity, R.string.purchase_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
