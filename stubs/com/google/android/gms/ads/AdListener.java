// Stand-in for the Google Mobile Ads SDK (an ad service, not served here): only the members that
// the app calls. There is no ad server, so nothing is fetched or shown for real.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {
    }
}
