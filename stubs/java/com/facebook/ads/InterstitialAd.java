// Stand-in for the Audience Network SDK (not served here): no ad ever loads.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener adListener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    /** Fails at once, as there is no ad network here. */
    public void loadAd() {
        if (adListener != null) {
            adListener.onError(this, new AdError());
        }
    }

    /**
     * Always false in this stub, so callers never reach show.
     */
    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }
}
