/*
 * Lazy, process-wide singleton that hands out plain AdMob requests with no targeting or extras;
 * the synchronized getInstance keeps two threads from creating two instances.
 */
package unnamed;

import com.google.android.gms.ads.AdRequest;

/**
 * Builds the AdMob requests; getInstance returns the one instance.
 */
public class AdRequestManager {
    private static AdRequestManager instance;

    public static synchronized AdRequestManager getInstance() {
        if (instance == null) {
            instance = new AdRequestManager();
        }
        return instance;
    }

    public AdRequest buildRequest() {
        return new AdRequest.Builder().build();
    }
}
