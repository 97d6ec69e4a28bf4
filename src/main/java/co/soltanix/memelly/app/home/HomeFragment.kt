/*
 * Shows a horizontal row of tags above a list of meme templates, interleaving native ads into the
 * list on the free version. Tapping a tag records `selectedTagPosition`, clears the templates, and
 * either asks the view model for ImgFlip memes (first tag) or starts a search on `image_loader`.
 * Search results go back through `viewModel.onSearchFinished`. Either way the `templates` LiveData
 * refills the adapter, and for the first tag it may trigger an ad load that rebuilds the list with
 * ads inserted. Tapping a template opens the editor for a result, and a successful save is
 * reported to the host activity.
 */
package co.soltanix.memelly.app.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.soltanix.memelly.app.OnImageSavedListener
import co.soltanix.memelly.app.R
import co.soltanix.memelly.app.base.BaseFragment
import co.soltanix.memelly.app.common.NativeAdViewHolder
import co.soltanix.memelly.app.common.Tag
import co.soltanix.memelly.app.common.TemplateViewHolder
import co.soltanix.memelly.app.edit.EditorActivity
import co.soltanix.memelly.app.ext.initTemplatesConfiguration
import co.soltanix.memelly.app.favorites.di.FavoritesInjection
import co.soltanix.memelly.app.home.di.HomeInjection
import co.soltanix.memelly.app.util.InAppPurchasesHelper
import co.soltanix.memelly.app.util.adapter.DefaultGeneralAdapter
import co.soltanix.memelly.app.util.adapter.GeneralViewHolder
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.formats.UnifiedNativeAd
import kotlinx.android.synthetic.main.fragment_home.*
import kotlinx.android.synthetic.main.item_tag.view.*

class HomeFragment : BaseFragment<HomeViewModel>(R.layout.fragment_home) {

    // Created in `onViewCreated`; `onResume` relies on that running first, which the fragment
    // lifecycle ensures.
    lateinit var tagsAdapter: DefaultGeneralAdapter<Tag>
    // Typed `Any` because it holds both templates and `UnifiedNativeAd` objects.
    // `viewHolderTypeProvider` tells them apart.
    lateinit var templatesAdapter: DefaultGeneralAdapter<Any>
    // Shared by the tag holders, `onResume` and the templates observer. Index
    // `MOST_POPULAR_TAB_INDEX` means ImgFlip memes; any other index means a search by that tag's
    // title.
    var selectedTagPosition = 0

    private var onImageSavedListener: OnImageSavedListener? = null

    // Filled by the ad loader's callbacks and read by `insertAdsToList`; cleared at the start of
    // each load.
    private val nativeAds = arrayListOf<UnifiedNativeAd>()
    // Reassigned on every load. The callbacks read it to check `isLoading`, and it is already
    // assigned from `build()` before `loadAds` can fire them.
    private lateinit var adLoader: AdLoader

    override fun initViewModel(savedInstanceState: Bundle?) =
        ViewModelProvider(
                this,
                HomeViewModel.HomeViewModelFactory(
                    HomeInjection.provideImgFlipDataSource(),
                    HomeInjection.provideTagsDataSource(),
                    FavoritesInjection.provideFavoriteImagesRepository()
                )
        )[HomeViewModel::class.java]

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement `OnImageSavedListener`, otherwise this cast throws
        // `ClassCastException`.
        onImageSavedListener = context as OnImageSavedListener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        templatesAdapter = DefaultGeneralAdapter(
            items = arrayListOf(),
            viewHolderProvider = { parent, viewType ->
                if (viewType == NATIVE_AD_TYPE_VH) {
                    NativeAdViewHolder(layoutInflater, parent)
                } else {
                    TemplateViewHolder(
                        layoutInflater,
                        parent,
                        onViewHolderClickListener = { template ->
                            context?.run {
                                startActivityForResult(
                                    EditorActivity.newIntent(this, template.imageUrl),
                                    CREATE_IMAGE_REQUEST_CODE
                                )
                            }
                        },
                        onAddToFavoritesClicked = { template, position ->
                            viewModel.addToFavorites(template)
                            templatesAdapter.notifyItemChanged(position)
                        },
                        onRemoveFromFavoritesClicked = { template, position ->
                            viewModel.removeFromFavorites(template)
                            templatesAdapter.notifyItemChanged(position)
                        }
                    )
                }
            },
            viewHolderTypeProvider = { if (it is UnifiedNativeAd) NATIVE_AD_TYPE_VH else TEMPLATE_TYPE_VH }
        )

        rv_templates.run {
            initTemplatesConfiguration(templatesAdapter)
        }

        tagsAdapter = DefaultGeneralAdapter(
            items = arrayListOf(),
            viewHolderProvider = { parent, _ ->
                TagViewHolder(
                    layoutInflater,
                    parent,
                    onViewHolderClickListener = { tag ->
                        templatesAdapter.cleanItems()
                        when (selectedTagPosition) {
                            MOST_POPULAR_TAB_INDEX -> viewModel.loadImgFlipMemes()
                            else -> {
                                image_loader.performSearch(tag.title)
                            }
                        }
                    }
                )
            }
        )

        rv_tags.run {
            // Tags scroll horizontally in a single row.
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = tagsAdapter
        }

        image_loader.onSearchStartedListener = {
            progress_view.visibility = View.VISIBLE
        }

        image_loader.onSearchFinishedListener = {
            viewModel.onSearchFinished(it)
        }

        viewModel.templates.observe(viewLifecycleOwner, Observer { templates ->
            progress_view.visibility = View.GONE
            templatesAdapter.replace(templates)
            rv_templates.smoothScrollToPosition(0)

            // Ads are only added to the ImgFlip list on the free version. Search results and empty
            // lists get none.
            if (templates.isNotEmpty() && InAppPurchasesHelper.isFreeVersion() && selectedTagPosition == MOST_POPULAR_TAB_INDEX) {
                loadNativeAds()
            }
        })

        viewModel.tags.observe(viewLifecycleOwner, Observer { tags ->
            tagsAdapter.replace(tags)
        })

        viewModel.inProgress.observe(viewLifecycleOwner, Observer { inProgress ->
            progress_view.visibility = if (inProgress) View.VISIBLE else View.GONE
        })
    }

    override fun onResume() {
        super.onResume()
        // The list is reloaded every time the fragment resumes, for example after returning from
        // the editor.
        templatesAdapter.cleanItems()
        when (selectedTagPosition) {
            MOST_POPULAR_TAB_INDEX -> viewModel.loadImgFlipMemes()
            else -> {
                // Unlike the first tag, this path indexes into the loaded tags list.
                image_loader.performSearch(tagsAdapter.getItems()[selectedTagPosition].title)
            }
        }
    }

    private fun loadNativeAds() {
        // Each load places its own batch, not the ads of earlier loads.
        nativeAds.clear()
        context?.run {
            adLoader = AdLoader.Builder(this, "YOUR_AD_UNIT_ID")
                .forUnifiedNativeAd { ad ->
                    nativeAds.add(ad)

                    // The loader calls back once per ad. The list is rebuilt only after the last
                    // one arrives or fails, so it is replaced once per batch.
                    if (!adLoader.isLoading) {
                        // A copy of the current items is passed in, so the ads are inserted into a
                        // new list rather than the adapter's own.
                        templatesAdapter.replace(insertAdsToList(ArrayList(templatesAdapter.getItems())))
                    }
                }.withAdListener(object : AdListener() {
                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        super.onAdFailedToLoad(loadAdError)

                        if (!adLoader.isLoading) {
                            templatesAdapter.replace(insertAdsToList(ArrayList(templatesAdapter.getItems())))
                        }
                    }
                }).build()

            val adRequest = AdRequest.Builder().build()
            // Requests one ad per `ITEMS_PER_AD` items. For example, 20 templates give 20 / 7 = 2
            // ads.
            adLoader.loadAds(adRequest, templatesAdapter.itemCount / ITEMS_PER_AD)
        }
    }

    // Each insertion shifts the later items. The first ad lands after 7 templates, and each later
    // ad follows 6 more. With 20 templates and 2 ads, they sit at indices 7 and 14. Ads that no
    // longer fit before the end of the growing list are left out. With no ads, the list is
    // returned unchanged.
    private fun insertAdsToList(list: ArrayList<Any>): List<Any> {
        if (nativeAds.isEmpty()) {
            return list
        }

        var i = ITEMS_PER_AD

        nativeAds.forEach {
            // `list.size` grows by one after each insert, so this bound is rechecked against the
            // current length.
            if (i < list.size) {
                list.add(i, it) // Insert an ad every ITEMS_PER_AD positions
                i += ITEMS_PER_AD
            } else {
                return list
            }
        }

        return list
    }

    override fun onDetach() {
        // After this, `onActivityResult` skips the notification because of the safe call.
        onImageSavedListener = null
        super.onDetach()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a completed edit started by this fragment, matched by request code and `RESULT_OK`,
        // counts as a saved image.
        if (requestCode == CREATE_IMAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            onImageSavedListener?.onImageSaved()
        }
    }

    inner class TagViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup, private val onViewHolderClickListener: (tag: Tag) -> Unit) :
        GeneralViewHolder<Tag>(layoutInflater, parent, R.layout.item_tag) {

        lateinit var tag: Tag

        init {
            // The tapped position is stored before the callback. `notifyDataSetChanged` then
            // rebinds every tag so that only the new one shows as selected. The callback receives
            // a fresh `Tag` built from the title.
            itemView.cl_tag.setOnClickListener {
                selectedTagPosition = adapterPosition
                onViewHolderClickListener(Tag(tag.title))
                tagsAdapter.notifyDataSetChanged()
            }
        }

        override fun bind(item: Tag) {
            tag = item
            // Selection is derived from the shared index, not stored per tag, so it stays correct
            // as holders are recycled.
            itemView.cl_tag.isSelected = selectedTagPosition == adapterPosition
            itemView.tv_title.text = context?.getString(R.string.tag_text, item.title)
        }
    }

    companion object {
        private const val MOST_POPULAR_TAB_INDEX = 0
        /**
         * View types returned by `viewHolderTypeProvider` and checked in `viewHolderProvider`.
         */
        private const val TEMPLATE_TYPE_VH = 0x01
        private const val NATIVE_AD_TYPE_VH = 0x02
        private const val CREATE_IMAGE_REQUEST_CODE = 100
        /**
         * Serves both as the ad spacing in `insertAdsToList` and as the divisor for how many ads
         * to request.
         */
        private const val ITEMS_PER_AD = 7

        fun newInstance() = HomeFragment()
    }
}
