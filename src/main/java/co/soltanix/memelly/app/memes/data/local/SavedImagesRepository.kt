/*
 * Contract for listing saved images, adding one from a bitmap and deleting one; addImage returns
 * the stored file's path.
 */
package co.soltanix.memelly.app.memes.data.local

import android.graphics.Bitmap

import androidx.lifecycle.LiveData

import co.soltanix.memelly.app.memes.data.SavedImage

interface SavedImagesRepository {
    fun getAll(): LiveData<List<SavedImage>>

    fun addImage(bitmap: Bitmap): String

    fun deleteImage(image: SavedImage)
}
