/*
 * Exposes the repository's saved-image list as LiveData and passes deletions to the repository on
 * a background dispatcher. The nested factory lets ViewModelProvider build it with that
 * repository.
 */
package co.soltanix.memelly.app.memes

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import co.soltanix.memelly.app.base.BaseViewModel
import co.soltanix.memelly.app.memes.data.SavedImage
import co.soltanix.memelly.app.memes.data.local.SavedImagesRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MyMemesViewModel(private val repository: SavedImagesRepository) : BaseViewModel() {

    val images: LiveData<List<SavedImage>> = repository.getAll()

    fun deleteImage(image: SavedImage){
        // A new scope on Dispatchers.IO runs the deletion off the caller's thread, and it is not
        // cancelled when the view model is cleared.
        CoroutineScope(Dispatchers.IO).launch {
            repository.deleteImage(image)
        }
    }

    class MyMemesViewModelFactory(private val repository: SavedImagesRepository) :  ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // modelClass is ignored, so every request yields a MyMemesViewModel behind an
            // unchecked cast.
            return MyMemesViewModel(repository) as T
        }
    }
}
