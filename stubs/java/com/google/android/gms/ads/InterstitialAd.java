// Stand-in for the Google Mobile Ads SDK (not served here): no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Fails at once (error 3, no fill), as there is no ad network here. */
    public void loadAd(AdRequest adRequest) {
        if (adListener != null) {
            adListener.onAdFailedToLoad(3);
        }
    }

    /**
     * Always false in this stub, and show does nothing, so no interstitial ever appears.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
