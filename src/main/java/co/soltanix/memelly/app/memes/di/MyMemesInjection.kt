/*
 * Builds a new DefaultSavedImagesRepository on each call, backed by the database that
 * Injection.provideAppDatabase returns.
 */
package co.soltanix.memelly.app.memes.di

import co.soltanix.memelly.app.data.Injection
import co.soltanix.memelly.app.memes.data.local.DefaultSavedImagesRepository
import co.soltanix.memelly.app.memes.data.local.SavedImagesRepository

object MyMemesInjection {
    fun provideSavedImagesRepository(): SavedImagesRepository =
        DefaultSavedImagesRepository(Injection.provideAppDatabase())
}
