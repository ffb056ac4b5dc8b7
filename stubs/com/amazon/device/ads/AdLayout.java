/* Plain stand-in for the Amazon Mobile Ads SDK, an ad service that is not rebuilt here: it shows
 * no ad. Only the members Night Mist calls. */
package com.amazon.device.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The ad area: an empty view. */
public class AdLayout extends FrameLayout {
    public AdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No ad is loaded. */
    public boolean loadAd(AdTargetingOptions options) {
        // No request is made, unlike the SDK, which fetches an ad.
        return false;
    }
}
