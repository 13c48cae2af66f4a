package unnamed;

import com.google.android.gms.ads.AdRequest;

/**
 * Builds the AdMob requests; getI returns the one instance.
 */
public class AdRequestManager {
    private static AdRequestManager instance;

    public static synchronized AdRequestManager getI() {
        if (instance == null) {
            instance = new AdRequestManager();
        }
        return instance;
    }

    public AdRequest myreq() {
        return new AdRequest.Builder().build();
    }
}
