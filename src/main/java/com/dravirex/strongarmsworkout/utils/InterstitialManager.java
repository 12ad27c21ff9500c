package com.dravirex.strongarmsworkout.utils;

import android.app.Activity;

import com.dravirex.strongarmsworkout.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Loads a full-screen ad when created, so that it is ready when a screen wants to show it.
 */
public class InterstitialManager {
    private final Activity activity;
    private final InterstitialAd interstitialAd;

    public InterstitialManager(Activity activity) {
        this.activity = activity;
        interstitialAd = new InterstitialAd(activity);
        load();
    }

    private void load() {
        interstitialAd.loadAd(new AdRequest.Builder()
                .addTestDevice(activity.getString(R.string.id_device_test)).build());
    }

    // Shows the loaded ad, if any and ads are not removed, and loads the next one.
    public void showAd() {
        if (AppSettings.showAds && interstitialAd.isLoaded()) {
            interstitialAd.show();
            load();
        }
    }
}
