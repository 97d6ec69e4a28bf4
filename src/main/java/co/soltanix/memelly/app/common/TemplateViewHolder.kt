/*
 * Row holder for a Template. It shows the image from a local file when one is set, otherwise from
 * the URL via Glide, and toggles favourite state through optional callbacks.
 */
package co.soltanix.memelly.app.common

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView

import co.soltanix.memelly.app.R
import co.soltanix.memelly.app.util.FileUtil
import co.soltanix.memelly.app.util.adapter.GeneralViewHolder

import com.bumptech.glide.Glide

class TemplateViewHolder(
    layoutInflater: LayoutInflater,
    parent: ViewGroup,
    private val onViewHolderClickListener: ((Template) -> Unit)?,
    private val onAddToFavoritesClicked: ((Template, Int) -> Unit)? = null,
    private val onRemoveFromFavoritesClicked: ((Template, Int) -> Unit)? = null
) : GeneralViewHolder<Any>(layoutInflater, parent, R.layout.item_template) {
    /**
     * Set on each bind; the row click in init reads it, so the holder must be bound before it can
     * be tapped.
     */
    private lateinit var template: Template

    init {
        itemView.setOnClickListener {
            onViewHolderClickListener?.invoke(template)
        }
    }

    override fun bind(item: Any) {
        item as Template
        template = item
        // A stored local file takes priority and is decoded synchronously during bind.
        if (item.imagePath != null) {
            itemView.findViewById<ImageView>(R.id.iv_template)
                .setImageBitmap(FileUtil.getBitmapFromPath(item.imagePath!!))

        } else {
            Glide.with(itemView).load(item.imageUrl)
                .into(itemView.findViewById<ImageView>(R.id.iv_template))
        }

        itemView.findViewById<ImageButton>(R.id.ib_add_to_fav).isSelected = template.isFavourite
        itemView.findViewById<ImageButton>(R.id.ib_add_to_fav).setOnClickListener {
            // The callback runs before the flags flip, so it sees the template's previous state
            // and the current adapter position. Removing also clears imagePath, so later binds
            // load from imageUrl.
            if (template.isFavourite) {
                onRemoveFromFavoritesClicked?.let { it(template, adapterPosition) }
                template.isFavourite = false
                template.imagePath = null
            } else {
                onAddToFavoritesClicked?.let { it(template, adapterPosition) }
                template.isFavourite = true
            }
        }
    }
}
