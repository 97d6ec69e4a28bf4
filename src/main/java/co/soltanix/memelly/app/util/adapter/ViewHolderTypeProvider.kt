/*
 * Maps an item to the integer view type for its holder.
 */
package co.soltanix.memelly.app.util.adapter

interface ViewHolderTypeProvider<T> {
    fun provideViewHolderType(item: T): Int
}
