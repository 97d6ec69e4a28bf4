/*
 * Declares the Room database with one table for SavedImage and one for FavoriteImage at schema
 * version 1, and exposes one DAO per table; Room generates the concrete class.
 */
package co.soltanix.memelly.app.data

import androidx.room.Database
import androidx.room.RoomDatabase

import co.soltanix.memelly.app.favorites.data.FavoriteImage
import co.soltanix.memelly.app.favorites.data.local.FavoriteImageDao
import co.soltanix.memelly.app.memes.data.SavedImage
import co.soltanix.memelly.app.memes.data.local.SavedImageDao

@Database(entities = [SavedImage::class, FavoriteImage::class], version = 1)
abstract class AppDatabase : RoomDatabase() {

    abstract fun savedImageDao(): SavedImageDao
    abstract fun favoriteImageDao(): FavoriteImageDao
}
