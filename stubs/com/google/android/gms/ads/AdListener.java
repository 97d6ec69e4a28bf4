// Stand-in for the Google Mobile Ads SDK, which no registry here serves: no ad network, only the
// members the app calls. Callbacks are posted to the main thread, never run inside the call.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdClosed() {
    }
}
