package co.soltanix.memelly.app.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import co.soltanix.memelly.app.base.BaseViewModel
import co.soltanix.memelly.app.common.Tag
import co.soltanix.memelly.app.common.Template
import co.soltanix.memelly.app.favorites.data.local.FavoriteImagesRepository
import co.soltanix.memelly.app.home.data.GetMemesResponse
import co.soltanix.memelly.app.home.data.network.TagsResponse
import co.soltanix.memelly.app.home.data.network.imgflip.ImgFlipDataSource
import co.soltanix.memelly.app.home.data.network.tags.TagsDataSource

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import retrofit2.Response

import java.io.IOException

/**
 * ViewModel of the home screen
 *
 * @property imgFlipDataSource datasource to get images
 */
class HomeViewModel(private val imgFlipDataSource: ImgFlipDataSource,
                    private val tagsDataSource: TagsDataSource,
                    private val repository: FavoriteImagesRepository) : BaseViewModel() {
    private val _templates = MutableLiveData<List<Template>>()

    /**
     * Templates found depending on the searching parameters.
     *
     * If no search parameters it will bring the most popular memes
     * @param templates of memes found
     */
    val templates: LiveData<List<Template>> = _templates

    private val _tags = MutableLiveData<List<Tag>>()

    /**
     * Tags to show to allow the user select them in the search box.
     *
     * @param tags list of tags
     */
    val tags: LiveData<List<Tag>> = _tags

    /**
     * Favourite adds and removes run one at a time in the order of the taps, so a remove finds
     * the row of an add that is still storing its image.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    private val favouritesDispatcher = Dispatchers.IO.limitedParallelism(1)

    /**
     * Both loads start as soon as the ViewModel is created.
     */
    init {
        loadTags()
        loadImgFlipMemes()
    }

    /**
     * Load popular memes from ImgFlip server
     */
    fun loadImgFlipMemes() {
        inProgressMutable.value = true
        CoroutineScope(Dispatchers.IO).launch {
            val response: Response<GetMemesResponse> = try {
                imgFlipDataSource.getMemes()
            } catch (e: IOException) {
                // No connection: the same unknown error as a failed reply.
                sendUnknownError()
                return@launch
            }
            // A missing body, data or memes list gives an empty list rather than failing.
            val templates: List<Template> =
                    response.body()?.data?.memes?.map {
                        // Marks each meme as a favourite when the repository holds an entry for
                        // its url, and takes the stored path from that entry; null otherwise.
                        repository.getByUrl(it.url).run {
                            Template(it.url, this?.path, this != null)
                        }
                    } ?: emptyList()
            // LiveData.value may only be set on the main thread, so results switch back to Main.
            withContext(Dispatchers.Main) {
                // Templates are published only on success; otherwise an unknown error is sent
                // instead.
                if (response.isSuccessful) {
                    inProgressMutable.value = false
                    _templates.value = templates
                } else {
                    sendUnknownError()
                }
            }
        }
    }

    /**
     * Loads all popular tags to show in the search box bar
     */
    private fun loadTags() {
        CoroutineScope(Dispatchers.IO).launch {
            val response: Response<TagsResponse> = try {
                tagsDataSource.getTags()
            } catch (e: IOException) {
                // No connection: no tags, as with a failed reply.
                return@launch
            }

            withContext(Dispatchers.Main) {
                if (response.isSuccessful) {
                    response.body()?.tags?.let {
                        // The "most popular" tag always comes first, and tags are published only
                        // when the body has a tag list.
                        val tags: ArrayList<Tag> = arrayListOf(Tag(MOST_POPULAR_TAG))
                        tags.addAll(it.map { t -> Tag(t) })
                        _tags.value = tags
                    }
                }
            }
        }
    }

    /**
     * When the DuckDuckGoImageLoader returns memes found, marking the favorites among them.
     *
     * @param templates found
     */
    fun onSearchFinished(templates: List<Template>) {
        CoroutineScope(Dispatchers.IO).launch {
            // Updates the given templates in place, then publishes that same list.
            templates.forEach {
                repository.getByUrl(it.imageUrl).run {
                    it.imagePath = this?.path
                    it.isFavourite = this != null
                }
            }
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
            val image = repository.getByUrl(template.imageUrl)
            // Deletion works by the stored path; a template no longer stored has nothing to delete.
            image?.let { repository.deleteImage(it.path) }
        }
    }

    companion object {
        private const val MOST_POPULAR_TAG = "most popular"
    }

    class HomeViewModelFactory(private val imgFlipDataSource: ImgFlipDataSource,
                               private val tagsDataSource: TagsDataSource,
                               private val repository: FavoriteImagesRepository) : ViewModelProvider.Factory {

        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // Returns a HomeViewModel whatever modelClass is asked for.
            @Suppress("UNCHECKED_CAST")
            return HomeViewModel(imgFlipDataSource, tagsDataSource, repository) as T
        }
    }
}
