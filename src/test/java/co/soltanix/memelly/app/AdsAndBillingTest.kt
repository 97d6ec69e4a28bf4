/*
 * Robolectric tests of ads and billing in the free version, run against the mock server that
 * AppTestBase sets up. The first checks that MainActivity shows the no-ads button and a banner,
 * and that trying to buy with billing unavailable shows the unknown-error toast and stays free.
 * The second checks that AdMobManager.showInterstitialAd runs its continuation at once when no ad
 * is loaded and, once one is loaded, only after the ad is closed. The third checks where native
 * ads are placed among home templates and how their holder binds.
 */
package co.soltanix.memelly.app

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.soltanix.memelly.app.common.NativeAdViewHolder
import co.soltanix.memelly.app.home.HomeFragment
import co.soltanix.memelly.app.util.AdMobManager
import co.soltanix.memelly.app.util.InAppPurchasesHelper
import co.soltanix.memelly.app.util.adapter.DefaultGeneralAdapter
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class AdsAndBillingTest : AppTestBase() {

    private val activity by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().get() }

    @Test
    fun freeVersionShowsAdsAndBuyingNoAdsMeetsUnavailableBilling() {
        assertTrue(InAppPurchasesHelper.isFreeVersion())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.iv_no_ads).visibility)
        assertTrue(activity.findViewById<ViewGroup>(R.id.fl_banner_container).getChildAt(0) is AdView)
        waitUntil { AdMobManager.isLoaded() }

        activity.findViewById<View>(R.id.iv_no_ads).performClick()
        // The toast arrives asynchronously from a billing callback, so the test drives the looper
        // until it appears.
        waitUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.unknown_error) }
        assertTrue(InAppPurchasesHelper.isFreeVersion())
    }

    @Test
    fun flowGoesOnOnlyOnceTheInterstitialIsClosed() {
        val context = RuntimeEnvironment.getApplication()
        val connectivity = shadowOf(context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        val network = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        var goneOn = 0

        // A null active network makes the device look offline.
        connectivity.setActiveNetworkInfo(null)
        AdMobManager.showInterstitialAd(context) { goneOn++ }
        // With no loaded ad the continuation runs synchronously: goneOn goes from 0 to 1.
        assertEquals(1, goneOn)
        AdMobManager.loadInterstitialAd(context)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(AdMobManager.isLoaded())

        connectivity.setActiveNetworkInfo(network)
        // Online but still without an ad, the continuation runs at once again, 2; the wait below
        // expects this call to start a load, since nothing else does.
        AdMobManager.showInterstitialAd(context) { goneOn++ }
        assertEquals(2, goneOn)
        waitUntil { AdMobManager.isLoaded() }

        AdMobManager.showInterstitialAd(context) { goneOn++ }
        // With an ad loaded, the continuation is held back and goneOn stays 2.
        assertEquals(2, goneOn)
        // The continuation runs only after the interstitial closes, making 3, and a fresh ad is
        // loaded again.
        waitUntil { goneOn == 3 && AdMobManager.isLoaded() }
    }

    @Test
    fun homeShowsBlankNativeAdsEverySevenTemplates() {
        memeCount = 15
        val list = activity.supportFragmentManager.fragments.first { it is HomeFragment }.requireView()
            .findViewById<RecyclerView>(R.id.rv_templates)
        @Suppress("UNCHECKED_CAST")
        val adapter = list.adapter as DefaultGeneralAdapter<Any>
        // 15 templates plus 2 native ads make 17 items.
        waitUntil { adapter.itemCount == 17 }
        // Indices 0 to 6 are templates, 7 an ad, 8 to 13 templates, 14 an ad, and 15 and 16
        // templates.
        assertEquals(listOf(7, 14), adapter.getItems().indices.filter { adapter.getItems()[it] is UnifiedNativeAd })

        val holder = adapter.createViewHolder(list, adapter.getItemViewType(7))
        adapter.bindViewHolder(holder, 7)
        assertTrue(holder is NativeAdViewHolder)
        assertSame(adapter.getItems()[7], holder.itemView.findViewById<UnifiedNativeAdView>(R.id.ad_view).nativeAd)
        // A blank native ad binds with its icon view hidden.
        assertEquals(View.GONE, holder.itemView.findViewById<View>(R.id.ad_icon).visibility)
    }
}
