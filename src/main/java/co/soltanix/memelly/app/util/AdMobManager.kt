/*
 * Loads and shows one interstitial ad, held in a single shared field. loadInterstitialAd replaces
 * that field with a fresh ad when the network is up, and clears it otherwise. showInterstitialAd
 * checks paid status and connectivity, then either shows the loaded ad or skips it, and each
 * branch calls the caller's callback. After a close, a skip because no ad was ready, or an error,
 * a new ad is requested so a later call may find one ready.
 */
package co.soltanix.memelly.app.util

import android.content.Context
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.LoadAdError

object AdMobManager {

    /* Request banner id */
    const val ADMOB_BANNER_ID = "YOUR_ADMOB_BANNER_ID"

    /* Request Interstitial id */
    private const val ADMOB_INTERSTITIAL_AD_ID = "YOUR_ADMOB_INTERSTITIAL_AD_ID"

    /* Request native ads id */
    const val ADMOB_NATIVE_AD_ID = "YOUR_ADMOB_NATIVE_AD_ID"

    // ----------------------------
    //           VARIABLES
    // ----------------------------

    private var interstitialAd: InterstitialAd? = null

    /* Interstitial events listener */
    interface OnInterstitialAdLoadListener {

        fun onLoaded()

        fun onLoadFailed()
    }

    /**
     * Load interstitial ad
     */
    fun loadInterstitialAd(
        context: Context,
        listener: OnInterstitialAdLoadListener? = null
    ) {
        // Without a connection no request is made and the field is cleared, so isLoaded reports
        // false until a later load succeeds.
        if (AppUtil.isNetworkConnected(context)) {
            try {
                // Each call builds a new ad object, dropping any earlier one even if it had
                // already loaded.
                interstitialAd = InterstitialAd(context)
                interstitialAd?.apply {
                    adUnitId = ADMOB_INTERSTITIAL_AD_ID
                    loadAd(AdRequest.Builder().build())
                    adListener = object : AdListener() {
                        override fun onAdLoaded() {
                            listener?.onLoaded()
                        }

                        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                            // Clearing the field on failure makes isLoaded false, so
                            // showInterstitialAd falls to its else branch and retries the load.
                            interstitialAd = null
                            listener?.onLoadFailed()
                        }
                    }
                }
            } catch (e: Exception) {
                // Ignored
            }
        } else {
            interstitialAd = null
        }
    }

    /**
     * Show loaded ad
     *
     * @param context activity that call a method
     * @param onAdClosedListener func called after the ad is closed
     */
    fun showInterstitialAd(
        context: Context,
        onAdClosedListener: (() -> Unit)? = null
    ) {
        try {
            val isPaidVersion = InAppPurchasesHelper.isPaidVersion()

            when {
                // Paid users and offline devices skip the ad but still get the callback, so the
                // caller's next step runs.
                isPaidVersion || !AppUtil.isNetworkConnected(context) -> {
                    // Do nothing for admob build for premium version
                    onAdClosedListener?.invoke()
                }

                isLoaded() -> {
                    interstitialAd?.apply {
                        show()
                        // Setting this listener replaces the one set in loadInterstitialAd, so
                        // that load listener is no longer called.
                        adListener = object : AdListener() {
                            override fun onAdClosed() {
                                onAdClosedListener?.invoke()
                                // Requests the next ad right after this one closes, with no
                                // listener.
                                loadInterstitialAd(context)
                            }

                            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                                onAdClosedListener?.invoke()
                            }
                        }
                    }
                }

                else -> {
                    // No ad is ready, so the caller continues at once and a load starts for a
                    // later call.
                    onAdClosedListener?.invoke()
                    loadInterstitialAd(context)
                }
            }
        } catch (e: Exception) {
            // Try to load ad again
            onAdClosedListener?.invoke()
            loadInterstitialAd(context)
        }
    }

    /**
     * Whether an interstitial ad is loaded
     */
    fun isLoaded(): Boolean {
        // A null field, from a failed or offline load, counts as not loaded.
        return interstitialAd?.isLoaded ?: false
    }
}
