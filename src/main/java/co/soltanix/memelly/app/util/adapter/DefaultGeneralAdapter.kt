package co.soltanix.memelly.app.util.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

/**
 * The RecyclerView adapter for generic use. To use this adapter it is needed to provide your custom
 * ViewHolder [GeneralViewHolder] subclass and provide it in this adapter.
 *
 * If you wish to use several ViewHolders in the same adapter, then you could provide an additional
 * function that determines the type of the ViewHolder for the nth item in the list. The default
 * value is always 0. For example:
 *
 * DefaultGeneralAdapter(someList, { parent, position ->  ... },{ item:SomeItem -> if (...) null else 1 }
 *
 * Or you could create your own adapter implementation that strictly defines the types of
 * ViewHolders used in for this adapter.
 */
class DefaultGeneralAdapter<T>(
    private val items: MutableList<T>,
    private var viewHolderProvider: (parent: ViewGroup, viewType: Int) -> GeneralViewHolder<T>,
    private val viewHolderTypeProvider: ((item: T) -> Int?)?
) :
    RecyclerView.Adapter<GeneralViewHolder<T>>(), GeneralAdapter<T> {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GeneralViewHolder<T> =
        viewHolderProvider.invoke(parent, viewType)

    override fun onBindViewHolder(
        holder: GeneralViewHolder<T>,
        position: Int
    ) {
        holder.bind(items[position])
    }

    override fun add(items: Collection<T>) {
        this.items.addAll(items)
        // Every change calls notifyDataSetChanged, so all visible rows are rebound.
        notifyDataSetChanged()
    }

    override fun add(position: Int, items: Collection<T>) {
        this.items.addAll(position, items)
        notifyDataSetChanged()
    }

    override fun add(position: Int, item: T) {
        this.items.add(position, item)
        notifyDataSetChanged()
    }

    override fun add(item: T) {
        this.items.add(item)
        notifyDataSetChanged()
    }

    override fun replace(items: Collection<T>?) {
        this.items.clear()
        // A null argument leaves the list empty.
        add(items.orEmpty())
    }

    override fun remove(position: Int) {
        // Positions at or past the end are ignored rather than throwing.
        if (position < items.size) {
            this.items.removeAt(position)
            notifyDataSetChanged()
        }
    }

    override fun getItemViewType(position: Int): Int {
        // A missing type provider, or one that returns null, falls back to NON_WAIT_TYPE (0). That
        // value reaches onCreateViewHolder as viewType.
        return viewHolderTypeProvider?.invoke(items[position]) ?: NON_WAIT_TYPE
    }

    override fun cleanItems() {
        this.items.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    /**
     * Returns the adapter's own backing list. Edits made through it are not reported to the
     * RecyclerView.
     */
    fun getItems(): MutableList<T> = items

    companion object {
        const val WAIT_TYPE = 1
        const val NON_WAIT_TYPE = 0
    }

    constructor(items: MutableList<T>, viewHolderProvider: (parent: ViewGroup, viewType: Int) -> GeneralViewHolder<T>) : this(
        items,
        viewHolderProvider,
        null
    )
}
