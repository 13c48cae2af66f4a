// Stand-in for the Audience Network SDK (not served here): no ad ever loads.
package com.facebook.ads;

/**
 * This stub declares no methods, unlike the SDK's Ad.
 */
public interface Ad {
}
