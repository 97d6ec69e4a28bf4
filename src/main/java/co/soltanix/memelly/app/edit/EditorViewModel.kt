/*
 * Saves edited bitmaps through the repository on a background IO coroutine and reports completion
 * to the UI through LiveData set on the main thread. A plain save emits a one-shot Event, while a
 * save for sharing publishes the string returned by addImage. The nested factory supplies the
 * repository when the view model is created.
 */
package co.soltanix.memelly.app.edit

import android.graphics.Bitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import co.soltanix.memelly.app.base.BaseViewModel
import co.soltanix.memelly.app.base.Event
import co.soltanix.memelly.app.memes.data.local.SavedImagesRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EditorViewModel(
    private val repository: SavedImagesRepository
): BaseViewModel() {

    private val _onImageSaved = MutableLiveData<Event<Unit>>()
    val onImageSaved: LiveData<Event<Unit>> get() = _onImageSaved

    /**
     * A plain String rather than an Event, so the last value stays set and LiveData redelivers it
     * to each new observer.
     */
    private val _onImageSavedForSharing = MutableLiveData<String>()
    val onImageSavedForSharing: LiveData<String> get() = _onImageSavedForSharing

    fun saveImage(bitmap: Bitmap) {
        // Runs in its own scope rather than the view model's, so leaving the screen does not cancel the save
        CoroutineScope(Dispatchers.IO).launch {
            repository.addImage(bitmap)
            // Switching to Main is required because setting a MutableLiveData value from a
            // background thread throws.
            withContext(Dispatchers.Main) {
                _onImageSaved.value = Event(Unit)
            }
        }
    }

    fun saveImageForSharing(bitmap: Bitmap) {
        CoroutineScope(Dispatchers.IO).launch {
            val filePath = repository.addImage(bitmap)
            withContext(Dispatchers.Main) {
                _onImageSavedForSharing.value = filePath
            }
        }
    }

    /**
     * create ignores modelClass and always builds an EditorViewModel, so this factory must only be
     * asked for that class.
     */
    class EditorViewModelFactory(private val repository: SavedImagesRepository): ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return EditorViewModel(repository) as T
        }
    }
}
