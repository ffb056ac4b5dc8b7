/* Plain stand-in for the Amazon Mobile Ads SDK, an ad service that is not rebuilt here: it shows
 * no ad. Only the members Night Mist calls. */
package com.amazon.device.ads;

public final class AdRegistration {
    private AdRegistration() {
    }

    /**
     * The key is ignored; the SDK keeps it.
     */
    public static void setAppKey(String appKey) {
    }

    public static void enableTesting(boolean enable) {
    }

    public static void enableLogging(boolean enable) {
    }
}
