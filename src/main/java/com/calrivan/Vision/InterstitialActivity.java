/*
 * Asks Google Mobile Ads for one interstitial for Util.InterstitialAdUnitId and stores the ad in
 * the static mInterstitialAd. The field stays null until the load callback runs, and UtilTest
 * reads it from there.
 */
package com.calrivan.Vision;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Loads the interstitial ad for Util.InterstitialAdUnitId and keeps it once it has loaded.
 */
public class InterstitialActivity
{
    static InterstitialAd mInterstitialAd = null;

    public static void LoadInterstitialAD(Activity activity)
    {
        // load returns nothing itself. The ad only arrives later through onAdLoaded, the one
        // callback overridden here.
        InterstitialAd.load(activity, Util.InterstitialAdUnitId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
            }
        });
    }
}
