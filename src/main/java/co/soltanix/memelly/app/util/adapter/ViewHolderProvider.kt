/*
 * Factory contract that creates a holder of type H for a view type.
 */
package co.soltanix.memelly.app.util.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

interface ViewHolderProvider<H : RecyclerView.ViewHolder> {
    fun provideViewHolder(parent: ViewGroup, viewType: Int): H
}
