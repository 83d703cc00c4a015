// Stand-in for the Google Mobile Ads SDK (an ad service, not served here): only the members that
// the app calls. There is no ad server, so nothing is fetched or shown for real.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }
}
