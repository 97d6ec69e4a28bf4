/*
 * Base holder that inflates layoutRes against parent without attaching it; subclasses fill the
 * view in bind.
 */
package co.soltanix.memelly.app.util.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

abstract class GeneralViewHolder<T>(layoutInflater: LayoutInflater, parent: ViewGroup, layoutRes: Int) :
    RecyclerView.ViewHolder(layoutInflater.inflate(layoutRes, parent, false)) {

    abstract fun bind(item: T)
}
