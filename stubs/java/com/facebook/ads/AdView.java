// Stand-in for the Audience Network SDK (not served here): a plain empty view in which no ad
// ever loads.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /**
     * This stub does nothing; the SDK's view requests a banner.
     */
    public void loadAd() {
    }
}
