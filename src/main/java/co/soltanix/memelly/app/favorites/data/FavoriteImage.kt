/*
 * Room entity keyed by id, linking a source url to a saved file.
 */
package co.soltanix.memelly.app.favorites.data

import androidx.room.Entity

@Entity(primaryKeys = ["id"])
data class FavoriteImage(
        val id: String,
        var url: String?,
        val path: String
)
