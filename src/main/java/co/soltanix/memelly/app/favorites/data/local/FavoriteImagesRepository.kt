/*
 * Favorites are added by remote url but deleted by saved file path.
 */
package co.soltanix.memelly.app.favorites.data.local

import androidx.lifecycle.LiveData

import co.soltanix.memelly.app.favorites.data.FavoriteImage

interface FavoriteImagesRepository {
    fun getAll(): LiveData<List<FavoriteImage>>

    fun addImage(url: String)

    fun deleteImage(filePath: String)

    fun getByUrl(url: String): FavoriteImage?
}
