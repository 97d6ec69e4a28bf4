/*
 * Keeps each saved image in two places: a file written through FileUtil under its saved folder,
 * and a Room row that holds that file's path under a random UUID id. Adding writes the file before
 * the row, and deleting removes the file before the row.
 */
package co.soltanix.memelly.app.memes.data.local

import android.graphics.Bitmap
import android.util.Log

import androidx.lifecycle.LiveData

import co.soltanix.memelly.app.data.AppDatabase
import co.soltanix.memelly.app.memes.data.SavedImage
import co.soltanix.memelly.app.util.FileUtil

import java.util.UUID

class DefaultSavedImagesRepository(private val database: AppDatabase) : SavedImagesRepository {
    override fun getAll(): LiveData<List<SavedImage>> {
        return database.savedImageDao().getAll()
    }

    override fun addImage(bitmap: Bitmap): String {
        val path = FileUtil.saveBitmap(bitmap, FileUtil.FOLDER_SAVED)
        // A fresh random UUID per call gives every add its own row, so the DAO's REPLACE strategy
        // never overwrites an earlier image.
        val id = UUID.randomUUID().toString()
        val image = SavedImage(id, path)

        Log.d(TAG, "Image successfully added to the database. Record: $image")

        database.savedImageDao().addImage(image)

        // The caller gets the stored file path, not the generated id.
        return path
    }

    override fun deleteImage(image: SavedImage) {
        FileUtil.deleteImage(image.path, FileUtil.FOLDER_SAVED)
        database.savedImageDao().deleteImage(image)

        Log.d(TAG, "Image successfully removed from the database. Record: $image")
    }

    companion object {
        private const val TAG = "SavedImagesRepository"
    }
}
