/*
 * Exposes the repository's favorite images as LiveData and deletes an entry by file path on the IO
 * dispatcher. The nested factory supplies the repository through the constructor.
 */
package co.soltanix.memelly.app.favorites

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import co.soltanix.memelly.app.base.BaseViewModel
import co.soltanix.memelly.app.favorites.data.FavoriteImage
import co.soltanix.memelly.app.favorites.data.local.FavoriteImagesRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FavoritesViewModel(
    private val repository: FavoriteImagesRepository
) : BaseViewModel() {

    /**
     * Taken from the repository once, when the view model is constructed. Observers read the
     * repository's LiveData directly.
     */
    val favoriteImages: LiveData<List<FavoriteImage>> = repository.getAll()

    fun delete(filePath: String) {
        // A new scope is created for each call and is not tied to the view model, so a started
        // delete keeps running after the view model is cleared.
        CoroutineScope(Dispatchers.IO).launch { repository.deleteImage(filePath) }
    }

    class FavoritesViewModelFactory(
        private val repository: FavoriteImagesRepository
    ) : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // Ignores modelClass and always builds a FavoritesViewModel, which is why the cast is
            // unchecked.
            return FavoritesViewModel(repository) as T
        }
    }
}
