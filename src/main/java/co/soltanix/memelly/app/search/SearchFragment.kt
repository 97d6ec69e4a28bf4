/*
 * Runs an image search through a DuckDuckGoImageLoader view and lists the results as templates in
 * a RecyclerView. A submitted query goes to the loader. Its start callback clears the list,
 * disables the search box and shows the progress overlay. Its finish callback hands the results to
 * SearchViewModel, and the templates LiveData observer then re-enables the box, hides the overlay
 * and refills the adapter. Tapping a template opens EditorActivity for its image URL, and an OK
 * result is reported to the host activity through OnImageSavedListener.
 */
package co.soltanix.memelly.app.search

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.widget.SearchView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import co.soltanix.memelly.app.OnImageSavedListener
import co.soltanix.memelly.app.R
import co.soltanix.memelly.app.base.BaseFragment
import co.soltanix.memelly.app.common.Template
import co.soltanix.memelly.app.common.TemplateViewHolder
import co.soltanix.memelly.app.edit.EditorActivity
import co.soltanix.memelly.app.ext.initTemplatesConfiguration
import co.soltanix.memelly.app.favorites.di.FavoritesInjection
import co.soltanix.memelly.app.search.data.DuckDuckGoImageLoader
import co.soltanix.memelly.app.util.adapter.DefaultGeneralAdapter

class SearchFragment : BaseFragment<SearchViewModel>(R.layout.fragment_search) {
    /**
     * Holds the host activity between onAttach and onDetach, so the fragment keeps no reference to
     * it after detaching.
     */
    private var onImageSavedListener: OnImageSavedListener? = null
    private lateinit var templatesAdapter: DefaultGeneralAdapter<Any>

    companion object {
        // Tags the editor launch so onActivityResult can tell its result apart.
        private const val CREATE_IMAGE_REQUEST_CODE = 100

        fun newInstance(): SearchFragment {
            return SearchFragment()
        }
    }

    /**
     * The factory receives the favorites repository, so favorite toggles from the rows go through
     * it.
     */
    override fun initViewModel(savedInstanceState: Bundle?): SearchViewModel {
        return ViewModelProvider(
            this,
            SearchViewModel.SearchViewModelFactory(FavoritesInjection.provideFavoriteImagesRepository())
        ).get(SearchViewModel::class.java)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The cast throws ClassCastException if the host activity does not implement
        // OnImageSavedListener.
        onImageSavedListener = context as OnImageSavedListener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val templates = mutableListOf<Any>()
        // The list starts empty and is filled only by replace in the templates observer. Each
        // favorite callback calls notifyItemChanged for the tapped position, so only that row
        // redraws its favorite state.
        templatesAdapter = DefaultGeneralAdapter(
            templates,
            { group, _ ->
                TemplateViewHolder(
                    layoutInflater,
                    group!!,
                    { template -> context?.let { startActivityForResult(EditorActivity.newIntent(it, template.imageUrl), CREATE_IMAGE_REQUEST_CODE) } },
                    { template, position -> viewModel.addToFavorites(template); templatesAdapter.notifyItemChanged(position) },
                    { template, position -> viewModel.removeFromFavorites(template); templatesAdapter.notifyItemChanged(position) }
                )
            }
        )
        requireView().findViewById<RecyclerView>(R.id.rv_templates).initTemplatesConfiguration(templatesAdapter)

        requireView().findViewById<DuckDuckGoImageLoader>(R.id.image_loader).onSearchStartedListener = {
            templatesAdapter.cleanItems()
            requireView().findViewById<SearchView>(R.id.search_view).isEnabled = false
            requireView().findViewById<FrameLayout>(R.id.progress_view).visibility = View.VISIBLE
        }

        requireView().findViewById<DuckDuckGoImageLoader>(R.id.image_loader).onSearchFinishedListener = {
            viewModel.onSearchFinished(it)
        }

        requireView().findViewById<SearchView>(R.id.search_view).setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // A null query is searched as an empty string.
                requireView().findViewById<DuckDuckGoImageLoader>(R.id.image_loader).performSearch(query ?: "")
                // Returning false leaves the default submit handling to SearchView.
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                return false
            }
        })

        viewModel.templates.observe(viewLifecycleOwner, object : Observer<List<Template>> {
            override fun onChanged(templates: List<Template>) {
                requireView().findViewById<SearchView>(R.id.search_view).isEnabled = true
                requireView().findViewById<FrameLayout>(R.id.progress_view).visibility = View.GONE

                templatesAdapter.replace(templates)
                // Scrolls back to the top, so a new result set is shown from its first item.
                requireView().findViewById<RecyclerView>(R.id.rv_templates).smoothScrollToPosition(0)
            }
        })
    }

    override fun onResume() {
        super.onResume()

        val query = requireView().findViewById<SearchView>(R.id.search_view).query
        // Any non-empty query is searched again on every resume, including the return from the
        // editor. The list is cleared first and rebuilt from that fresh search.
        if (query.isNotEmpty()) {
            templatesAdapter.cleanItems()
            requireView().findViewById<DuckDuckGoImageLoader>(R.id.image_loader).performSearch(query.toString())
        }
    }

    override fun onDetach() {
        // Cleared before super.onDetach, so a result that arrives later has no host to notify.
        onImageSavedListener = null

        super.onDetach()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only an OK result from the editor request notifies the host; results from a cancelled
        // edit are ignored.
        if (requestCode == CREATE_IMAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            onImageSavedListener?.onImageSaved()
        }
    }
}
