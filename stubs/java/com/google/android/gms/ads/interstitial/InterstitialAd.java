// Stand-in for Google Mobile Ads' InterstitialAd (the ad service is not on this device): a load
// hands back, on the main looper, an ad for the unit id it was asked for.
package com.google.android.gms.ads.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class InterstitialAd
{
    private final String adUnitId;

    private InterstitialAd(String adUnitId)
    {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId()
    {
        return adUnitId;
    }

    public static void load(Context context, final String adUnitId, AdRequest adRequest, final InterstitialAdLoadCallback callback)
    {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Every load succeeds here, whereas Google Mobile Ads can report onAdFailedToLoad
                // instead.
                callback.onAdLoaded(new InterstitialAd(adUnitId));
            }
        });
    }
}
