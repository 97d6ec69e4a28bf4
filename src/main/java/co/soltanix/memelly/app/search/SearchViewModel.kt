package co.soltanix.memelly.app.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import co.soltanix.memelly.app.base.BaseViewModel
import co.soltanix.memelly.app.common.Template
import co.soltanix.memelly.app.favorites.data.local.FavoriteImagesRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Each template is updated in place with its stored path and favourite flag, and the same list is
 * then posted.
 */
class SearchViewModel(private val repository: FavoriteImagesRepository) : BaseViewModel() {

    private val _templates = MutableLiveData<List<Template>>()
    val templates: LiveData<List<Template>> = _templates

    /**
     * Favourite adds and removes run one at a time in the order of the taps, so a remove finds
     * the row of an add that is still storing its image.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    private val favouritesDispatcher = Dispatchers.IO.limitedParallelism(1)

    fun onSearchFinished(templates: List<Template>) {
        CoroutineScope(Dispatchers.IO).launch {
            templates.map {
                val favorite = repository.getByUrl(it.imageUrl)
                it.imagePath = favorite?.path
                it.isFavourite = favorite != null
            }
            // LiveData.value may only be set on the main thread, so the result is posted after
            // switching back from IO.
            withContext(Dispatchers.Main) {
                _templates.value = templates
            }
        }
    }

    fun addToFavorites(template: Template) {
        CoroutineScope(favouritesDispatcher).launch {
            repository.addImage(template.imageUrl)
        }
    }

    fun removeFromFavorites(template: Template) {
        CoroutineScope(favouritesDispatcher).launch {
            // Found by image URL but deleted by its stored path; a template no longer stored has
            // nothing to delete.
            val favorite = repository.getByUrl(template.imageUrl)
            favorite?.let { repository.deleteImage(it.path) }
        }
    }

    class SearchViewModelFactory(private val repository: FavoriteImagesRepository) :
        ViewModelProvider.Factory {

        /**
         * modelClass is ignored, so this factory always builds a SearchViewModel whatever type is
         * requested.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return SearchViewModel(repository) as T
        }
    }
}
