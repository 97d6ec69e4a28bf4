/*
 * Shows the user's saved images in a list where each row has delete and share buttons. The
 * fragment gets its view model from a factory that is given the saved-images repository. It starts
 * the adapter on an empty list and swaps in each list that the view model's images LiveData emits.
 * Delete clicks are sent to the view model, while share clicks pass the image path to
 * AppUtil.shareImage only while a context is available.
 */
package co.soltanix.memelly.app.memes

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import co.soltanix.memelly.app.R
import co.soltanix.memelly.app.base.BaseFragment
import co.soltanix.memelly.app.ext.initTemplatesConfiguration
import co.soltanix.memelly.app.memes.data.SavedImage
import co.soltanix.memelly.app.memes.di.MyMemesInjection
import co.soltanix.memelly.app.util.AppUtil
import co.soltanix.memelly.app.util.FileUtil
import co.soltanix.memelly.app.util.adapter.DefaultGeneralAdapter
import co.soltanix.memelly.app.util.adapter.GeneralViewHolder

class MyMemesFragment : BaseFragment<MyMemesViewModel>(R.layout.fragment_my_memes) {

    override fun initViewModel(savedInstanceState: Bundle?): MyMemesViewModel {
        return ViewModelProvider(
            this,
            MyMemesViewModel.MyMemesViewModelFactory(MyMemesInjection.provideSavedImagesRepository())
        )[MyMemesViewModel::class.java]
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The list starts empty, so rows appear only after the first emission observed below.
        val images: MutableList<SavedImage> = arrayListOf()

        // The second factory argument is ignored, so every row uses the same holder type, and
        // parent is asserted non-null.
        val adapter =
            DefaultGeneralAdapter(images) { parent, _ ->
                MyMemesViewHolder(
                    layoutInflater,
                    parent!!,
                    { viewModel.deleteImage(it) },
                    { savedImage -> context?.let { AppUtil.shareImage(it, savedImage.path) } }
                )
            }

        requireView().findViewById<RecyclerView>(R.id.rv_templates).also {
            it.initTemplatesConfiguration(adapter)
        }

        // Tying the observer to viewLifecycleOwner stops updates once the view is destroyed, so a
        // stale adapter is never refreshed.
        viewModel.images.observe(viewLifecycleOwner) {
            adapter.replace(it)
        }
    }

    class MyMemesViewHolder(layoutInflater: LayoutInflater,
                            parent: ViewGroup,
                            private val onDeleteClickListener: ((savedImage: SavedImage) -> Unit)?,
                            private val onShareClickListener: ((savedImage: SavedImage) -> Unit)?,) : GeneralViewHolder<SavedImage>(
        layoutInflater, parent,
        R.layout.item_my_memes
    ) {

        /**
         * Set in bind, and read by the click listeners only when a button is pressed.
         */
        private lateinit var image: SavedImage

        /**
         * Listeners are attached once per holder and read image when clicked, so a recycled holder
         * reports the item it was most recently bound to.
         */
        init {
            itemView.findViewById<ImageButton>(R.id.ib_delete).setOnClickListener {
                onDeleteClickListener?.invoke(image)
            }
            itemView.findViewById<ImageButton>(R.id.ib_share).setOnClickListener{
                onShareClickListener?.invoke(image)
            }
        }

        override fun bind(item: SavedImage) {
            image = item
            // The bitmap is decoded from the file path again each time the row is bound.
            itemView.findViewById<ImageView>(R.id.iv_template).setImageBitmap(
                FileUtil.getBitmapFromPath(item.path)
            )
        }
    }

    companion object {
        fun newInstance() = MyMemesFragment()
    }
}
