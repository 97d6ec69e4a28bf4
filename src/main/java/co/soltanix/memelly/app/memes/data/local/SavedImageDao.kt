/*
 * Room DAO for the SavedImage table: reads every row as LiveData, inserts with replace when the id
 * already exists, and deletes the row matching the entity's primary key.
 */
package co.soltanix.memelly.app.memes.data.local

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import co.soltanix.memelly.app.memes.data.SavedImage

@Dao
interface SavedImageDao {
    @Query("SELECT * FROM SavedImage")
    fun getAll(): LiveData<List<SavedImage>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addImage(image: SavedImage)

    @Delete
    fun deleteImage(image: SavedImage)
}
