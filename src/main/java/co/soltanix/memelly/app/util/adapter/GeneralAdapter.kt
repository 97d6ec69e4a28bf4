/*
 * Item-list mutations an adapter exposes; DefaultGeneralAdapter applies each, then calls
 * notifyDataSetChanged.
 */
package co.soltanix.memelly.app.util.adapter

interface GeneralAdapter<T> {
    fun add(items: Collection<T>)
    fun add(position: Int, items: Collection<T>)
    fun add(position: Int, item: T)
    fun add(item: T)
    fun replace(items: Collection<T>?)
    fun remove(position: Int)
    fun cleanItems()
}
