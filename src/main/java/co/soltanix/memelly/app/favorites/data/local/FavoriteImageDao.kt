/*
 * Room queries for FavoriteImage; getAll's LiveData refreshes on table changes, while the other
 * methods run synchronously on the caller's thread.
 */
package co.soltanix.memelly.app.favorites.data.local

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import co.soltanix.memelly.app.favorites.data.FavoriteImage

@Dao
interface FavoriteImageDao {
    @Query("SELECT * FROM FavoriteImage")
    fun getAll(): LiveData<List<FavoriteImage>>

    /**
     * IS acts like = here, and LIMIT 1 keeps one row if a url repeats.
     */
    @Query("SELECT * FROM FavoriteImage WHERE url IS :url LIMIT 1")
    fun getByUrl(url: String): FavoriteImage?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addImage(image: FavoriteImage)

    @Query("DELETE FROM FavoriteImage WHERE path IS :filePath")
    fun deleteImage(filePath: String)
}
