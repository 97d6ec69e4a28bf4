// Stand-in for the Google Mobile Ads SDK, which no registry here serves: no ad network, only the
// members the app calls. Callbacks are posted to the main thread, never run inside the call.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/** A blank native ad: every asset is null. */
public class UnifiedNativeAd {
    public String getHeadline() {
        return null;
    }

    public String getBody() {
        return null;
    }

    public String getCallToAction() {
        return null;
    }

    public Image getIcon() {
        return null;
    }

    public Double getStarRating() {
        return null;
    }

    public String getAdvertiser() {
        return null;
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
