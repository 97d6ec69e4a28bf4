/*
 * Shows the user's favorite images in a grid and lets them open one in the editor or remove it.
 * Each time the view model's LiveData emits, the list is mapped to Template items and replaces the
 * adapter's contents. A removal goes back through the view model by file path, and the grid
 * refreshes only when that LiveData emits again. The host activity must implement
 * OnImageSavedListener. It is held from onAttach to onDetach and is told when an editor session
 * started here returns RESULT_OK.
 */
package co.soltanix.memelly.app.favorites

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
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
import co.soltanix.memelly.app.util.adapter.DefaultGeneralAdapter

class FavoritesFragment : BaseFragment<FavoritesViewModel>(R.layout.fragment_favorites) {

    private var onImageSavedListener: OnImageSavedListener? = null

    override fun initViewModel(savedInstanceState: Bundle?): FavoritesViewModel {
        return ViewModelProvider(
            this,
            FavoritesViewModel.FavoritesViewModelFactory(FavoritesInjection.provideFavoriteImagesRepository())
        )
            .get(FavoritesViewModel::class.java)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the host context does not implement
        // OnImageSavedListener.
        onImageSavedListener = context as OnImageSavedListener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Starts empty. Content arrives only through the favoriteImages observer below.
        val templatesList = mutableListOf<Any>()
        val templatesListAdapter = DefaultGeneralAdapter(
            items = templatesList,
            viewHolderProvider = { parent, viewType ->
                TemplateViewHolder(
                    layoutInflater = layoutInflater,
                    parent = parent!!,
                    onViewHolderClickListener = { template ->
                        context?.let {
                            // The result returns to onActivityResult under
                            // CREATE_IMAGE_REQUEST_CODE. The launch is skipped if the fragment has
                            // no context at click time.
                            startActivityForResult(
                                EditorActivity.newIntent(it, template.imageUrl),
                                CREATE_IMAGE_REQUEST_CODE
                            )
                        }
                    },
                    onRemoveFromFavoritesClicked = { template, i ->
                        viewModel.delete(template.imagePath ?: "")
                    }
                )
            }
        )

        val templatesRecyclerView = requireView().findViewById<RecyclerView>(R.id.rv_templates)
        templatesRecyclerView.initTemplatesConfiguration(templatesListAdapter)

        // Tied to viewLifecycleOwner, so the observer is removed when the view is destroyed and a
        // recreated view does not add a second one.
        viewModel.favoriteImages.observe(viewLifecycleOwner, Observer {
            // Every emission replaces the whole list. A null url becomes an empty string, and the
            // third Template argument is true for every item.
            templatesListAdapter.replace(it.map { Template(it.url.orEmpty(), it.path, true) })
        })
    }

    override fun onDetach() {
        // Cleared so the fragment keeps no reference to the activity after detaching.
        onImageSavedListener = null
        super.onDetach()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK for request 100 notifies the listener. Cancelled edits and other
        // request codes are ignored.
        if (requestCode == CREATE_IMAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            onImageSavedListener?.onImageSaved()
        }
    }

    companion object {

        private const val CREATE_IMAGE_REQUEST_CODE = 100

        fun newInstance() = FavoritesFragment()
    }
}
