/*
 * Keeps, in memory for this process, whether the non-consumable no_ads product is owned. init
 * builds the billing client and, once connected, passes owned in-app purchases to handlePurchase;
 * later purchases reach it through the update listener. handlePurchase sets the flag and
 * acknowledges unacknowledged purchases; nothing sets the flag back to false. buyNoAdsVersion
 * reuses a ready connection or opens one, fetches the product details, and launches the store flow
 * on the UI thread. init must run before any other billing call, because billingClient is lateinit
 * and throws if read before it is set.
 */
package co.soltanix.memelly.app.util

import android.app.Activity
import android.content.Context
import android.widget.Toast

import co.soltanix.memelly.app.R

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams

/**
 * One non-consumable "no ads" product through Play Billing. The app is the free version until the
 * billing library reports that product as purchased.
 */
object InAppPurchasesHelper {

    private const val NO_ADS_SKU = "no_ads"

    private lateinit var billingClient: BillingClient

    /**
     * Starts false in each process and becomes true only once the ownership check or a purchase
     * reports the product.
     */
    private var isNoAdsPurchased = false

    private val purchasesUpdatedListener = PurchasesUpdatedListener { billingResult, purchases ->
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            // Non-OK results, such as a cancelled purchase, change nothing.
            purchases?.forEach { handlePurchase(it) }
        }
    }

    fun init(context: Context) {
        billingClient = BillingClient.newBuilder(context)
            .setListener(purchasesUpdatedListener)
            .enablePendingPurchases()
            .build()
        // Runs only once connected; a product bought on an earlier run comes back here and sets
        // the flag.
        connect { billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP) { _, purchases -> purchases.forEach { handlePurchase(it) } } }
    }

    fun isFreeVersion(): Boolean = !isNoAdsPurchased

    fun isPaidVersion(): Boolean = isNoAdsPurchased

    /**
     * Looks up the product and opens the store's purchase screen; an error from the library shows
     * the unknown-error toast.
     */
    fun buyNoAdsVersion(activity: Activity) {
        connect(onFailed = { showUnknownError(activity) }) {
            val params = SkuDetailsParams.newBuilder()
                .setSkusList(listOf(NO_ADS_SKU))
                .setType(BillingClient.SkuType.INAPP)
                .build()
            billingClient.querySkuDetailsAsync(params) { billingResult, skuDetails ->
                val noAds = skuDetails?.firstOrNull()
                // An OK result with an empty list still leaves noAds null, so it shows the error
                // toast instead of launching.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && noAds != null) {
                    // Both the flow and the toast are posted to the activity's UI thread, so they
                    // work whichever thread delivers this callback.
                    activity.runOnUiThread {
                        billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(noAds).build())
                    }
                } else {
                    showUnknownError(activity)
                }
            }
        }
    }

    private fun connect(onFailed: () -> Unit = {}, onReady: () -> Unit) {
        // A live connection is reused; otherwise a new one starts and onReady waits for its setup
        // result.
        if (billingClient.isReady) {
            onReady()
            return
        }
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // onFailed defaults to doing nothing, so a failed connection from init passes
                // silently while buyNoAdsVersion shows a toast.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) onReady() else onFailed()
            }

            // A dropped connection is not restarted here; the next connect call sees isReady false
            // and connects again.
            override fun onBillingServiceDisconnected() {}
        })
    }

    private fun handlePurchase(purchase: Purchase) {
        // A pending purchase does not unlock; it counts once the listener or a later query reports
        // it as PURCHASED.
        if (NO_ADS_SKU in purchase.skus && purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            isNoAdsPurchased = true
            if (!purchase.isAcknowledged) {
                val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                // The acknowledge result is ignored; if it fails, the next init's query sees the
                // purchase unacknowledged and tries again.
                billingClient.acknowledgePurchase(params) {}
            }
        }
    }

    private fun showUnknownError(activity: Activity) {
        activity.runOnUiThread {
            Toast.makeText(activity, activity.getString(R.string.unknown_error), Toast.LENGTH_LONG).show()
        }
    }
}
