// Stand-in for the Google Mobile Ads SDK (an ad service, not served here): only the members that
// the app calls. There is no ad server, so nothing is fetched or shown for real.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    /**
     * The SDK's listener receives an InitializationStatus; this one takes no argument.
     */
    public interface OnInitializationCompleteListener {
        void onInitializationComplete();
    }

    /** There is nothing to set up: initialisation completes at once. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete();
    }
}
