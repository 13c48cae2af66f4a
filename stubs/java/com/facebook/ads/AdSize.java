// Stand-in for the Audience Network SDK (not served here): no ad ever loads.
package com.facebook.ads;

public class AdSize {
    /**
     * This stub size carries no width or height.
     */
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
}
