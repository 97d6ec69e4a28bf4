/*
 * Binds a Google Mobile Ads unified native ad into a recycled list row. It fills the headline,
 * body and call-to-action text, and shows or hides the optional icon, star rating and advertiser.
 * It then registers the asset views with the UnifiedNativeAdView and hands it the ad.
 */
package co.soltanix.memelly.app.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import co.soltanix.memelly.app.R
import co.soltanix.memelly.app.util.adapter.GeneralViewHolder

import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView

class NativeAdViewHolder(
    layoutInflater: LayoutInflater,
    parent: ViewGroup
) : GeneralViewHolder<Any>(layoutInflater, parent, R.layout.item_native_ad) {

    /**
     * The item must be a UnifiedNativeAd; any other type throws ClassCastException at the cast.
     */
    override fun bind(item: Any) {
        item as UnifiedNativeAd

        itemView.findViewById<TextView>(R.id.ad_headline).text = item.headline
        itemView.findViewById<TextView>(R.id.ad_body).text = item.body

        val adView = itemView.findViewById<UnifiedNativeAdView>(R.id.ad_view)
        adView.findViewById<Button>(R.id.ad_call_to_action).text = item.callToAction

        // Each optional asset needs both branches because the holder is reused: a view hidden for
        // one ad must be made visible again for the next ad that has that asset.
        if (item.icon != null) {
            itemView.findViewById<ImageView>(R.id.ad_icon).setImageDrawable(item.icon.drawable)
            itemView.findViewById<ImageView>(R.id.ad_icon).visibility = View.VISIBLE
        } else {
            itemView.findViewById<ImageView>(R.id.ad_icon).visibility = View.GONE
        }

        if (item.starRating != null) {
            itemView.findViewById<RatingBar>(R.id.ad_rating).rating = item.starRating!!.toFloat()
            itemView.findViewById<RatingBar>(R.id.ad_rating).visibility = View.VISIBLE
        } else {
            itemView.findViewById<RatingBar>(R.id.ad_rating).visibility = View.GONE
        }

        if (item.advertiser != null) {
            itemView.findViewById<TextView>(R.id.ad_advertiser).text = item.advertiser
            itemView.findViewById<TextView>(R.id.ad_advertiser).visibility = View.VISIBLE
        } else {
            itemView.findViewById<TextView>(R.id.ad_advertiser).visibility = View.GONE
        }

        // Registering these views lets the SDK treat taps on them as ad clicks, so they are
        // assigned before the final setNativeAd call.
        adView.headlineView = itemView.findViewById<TextView>(R.id.ad_headline)
        adView.callToActionView = itemView.findViewById<Button>(R.id.ad_call_to_action)
        adView.iconView = itemView.findViewById<ImageView>(R.id.ad_icon)
        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(item)
    }
}
