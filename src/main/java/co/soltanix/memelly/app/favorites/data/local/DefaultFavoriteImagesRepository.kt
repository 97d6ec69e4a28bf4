/*
 * Stores each favorite as a saved image file plus a Room row, with all queries going through the
 * DAO of the given AppDatabase.
 */
package co.soltanix.memelly.app.favorites.data.local

import android.util.Log

import androidx.lifecycle.LiveData

import co.soltanix.memelly.app.data.AppDatabase
import co.soltanix.memelly.app.favorites.data.FavoriteImage
import co.soltanix.memelly.app.util.FileUtil

import java.util.UUID

class DefaultFavoriteImagesRepository(private val database: AppDatabase) :
    FavoriteImagesRepository {
    override fun getAll(): LiveData<List<FavoriteImage>> {
        return database.favoriteImageDao().getAll()
    }

    override fun getByUrl(url: String): FavoriteImage? {
        return database.favoriteImageDao().getByUrl(url)
    }

    /**
     * The file is saved first so the row can hold its path; each call makes a new random id, so
     * adding one url twice gives two rows, since REPLACE only acts on id conflicts.
     */
    override fun addImage(url: String) {
        val path = FileUtil.saveRemoteImage(url, FileUtil.FOLDER_FAVORITES)
        val id = UUID.randomUUID().toString()
        val image = FavoriteImage(id, url, path)
        database.favoriteImageDao().addImage(image)
        Log.d("FavoriteRepository", "$image successfully added to favorites")
    }

    /**
     * Deletes the file first, then every row whose path matches.
     */
    override fun deleteImage(filePath: String) {
        FileUtil.deleteImage(filePath, FileUtil.FOLDER_FAVORITES)
        database.favoriteImageDao().deleteImage(filePath)
        Log.d("FavoriteRepository", "Image successfully removed from favorites. Path: $filePath")
    }
}
