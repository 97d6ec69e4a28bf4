/*
 * Configures a RecyclerView as a two-column vertical staggered grid for the given adapter, with
 * item animations turned off and fixed spacing added on the left, right and top of every item.
 */
package co.soltanix.memelly.app.ext

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import co.soltanix.memelly.app.util.adapter.GeneralViewHolder

fun <T> RecyclerView.initTemplatesConfiguration(adapter: RecyclerView.Adapter<GeneralViewHolder<T>>) {
    layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
    itemAnimator = null
    this.adapter = adapter

    addItemDecoration(object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Offsets are raw pixels, not dp. No bottom offset is set, so the vertical gap between
            // rows comes only from each item's top offset of 15.
            outRect.left = 10
            outRect.right = 10
            outRect.top = 15
        }
    })
}
