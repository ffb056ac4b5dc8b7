/* Plain stand-in for the Amazon Mobile Ads SDK, an ad service that is not rebuilt here: it shows
 * no ad. Only the members Night Mist calls. */
package com.amazon.device.ads;

public class AdTargetingOptions {
}
