// Stand-in for the Google Mobile Ads SDK (an ad service, not served here): only the members that
// the app calls. There is no ad server, so nothing is fetched or shown for real.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    private AdSize() {
    }

    /** The banner's size; the stand-in shows no banner, so it holds nothing. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // The context and width are ignored, whereas the SDK derives the banner's height from the
        // given width.
        return new AdSize();
    }
}
