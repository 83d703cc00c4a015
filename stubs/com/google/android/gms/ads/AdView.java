// Stand-in for the Google Mobile Ads SDK (an ad service, not served here): only the members that
// the app calls. There is no ad server, so nothing is fetched or shown for real.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** A banner: it stays empty, and loadAd reports no failure, as the app reloads on every failure. */
public class AdView extends View {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    /** No ad ever loads, so the banner takes no height. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), 0);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /** Like the ad size, the ad unit can be set only once on an AdView. */
    public void setAdUnitId(String adUnitId) {
        if (this.adUnitId != null) throw new IllegalStateException("The ad unit ID can only be set once");
        this.adUnitId = adUnitId;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        if (this.adSize != null) throw new IllegalStateException("The ad size can only be set once");
        this.adSize = adSize;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Neither the ad size nor the ad unit is checked here, though the SDK throws an
     * IllegalStateException when either is unset, and no listener callback follows.
     */
    public void loadAd(AdRequest request) {
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
