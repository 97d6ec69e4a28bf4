/*
 * Loads an image URL through Glide into a bitmap callback. onLoadFailed is not overridden, so on a
 * failed load the callback is never called.
 */
package co.soltanix.memelly.app.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

object ViewUtil {

    /**
     * Loads the image at url as a Bitmap; Glide calls back on the main thread.
     */
    fun urlToBitmap(context: Context, url: String, onBitmapLoaded: (Bitmap) -> Unit) {
        Glide.with(context)
            .asBitmap()
            .load(url)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    onBitmapLoaded(resource)
                }

                // Nothing here holds on to the bitmap, so a cleared load needs no work.
                override fun onLoadCleared(placeholder: Drawable?) {}
            })
    }
}
