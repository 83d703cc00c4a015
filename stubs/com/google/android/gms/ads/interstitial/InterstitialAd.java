// Stand-in for the Google Mobile Ads SDK (an ad service, not served here): only the members that
// the app calls. There is no ad server, so nothing is fetched or shown for real.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

/** A full-screen ad that is always loaded and, when shown, is at once shown and dismissed. */
public class InterstitialAd {
    private FullScreenContentCallback fullScreenContentCallback;

    /** Hands the callback a new ad on the main thread, as a finished load would. */
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        // The context, ad unit and request go unused, and onAdFailedToLoad is never called,
        // whereas the SDK fetches with them and can fail.
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new InterstitialAd()));
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void show(Activity activity) {
        if (fullScreenContentCallback != null) {
            fullScreenContentCallback.onAdShowedFullScreenContent();
            fullScreenContentCallback.onAdDismissedFullScreenContent();
        }
    }
}
