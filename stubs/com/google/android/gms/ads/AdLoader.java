// Stand-in for the Google Mobile Ads SDK, which no registry here serves: no ad network, only the
// members the app calls. Callbacks are posted to the main thread, never run inside the call.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/** loadAds(request, n) delivers n blank native ads, then stops loading. */
public class AdLoader {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener onAdLoaded;
    private boolean loading;

    private AdLoader(Builder builder) {
        this.onAdLoaded = builder.onAdLoaded;
    }

    public boolean isLoading() {
        return loading;
    }

    public void loadAds(AdRequest request, int count) {
        loading = count > 0;
        for (int i = 0; i < count; i++) {
            final boolean last = i == count - 1;
            handler.post(() -> {
                if (last) loading = false;
                if (onAdLoaded != null) onAdLoaded.onUnifiedNativeAdLoaded(new UnifiedNativeAd());
            });
        }
    }

    public static class Builder {
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener onAdLoaded;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            this.onAdLoaded = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
