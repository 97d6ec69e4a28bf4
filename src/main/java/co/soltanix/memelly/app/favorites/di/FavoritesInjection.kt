/*
 * Builds a new DefaultFavoriteImagesRepository on every call, backed by
 * Injection.provideAppDatabase, and returns it as the interface type.
 */
package co.soltanix.memelly.app.favorites.di

import co.soltanix.memelly.app.data.Injection
import co.soltanix.memelly.app.favorites.data.local.DefaultFavoriteImagesRepository
import co.soltanix.memelly.app.favorites.data.local.FavoriteImagesRepository

object FavoritesInjection {

    fun provideFavoriteImagesRepository(): FavoriteImagesRepository{
        return DefaultFavoriteImagesRepository(
            Injection.provideAppDatabase()
        )
    }

}
