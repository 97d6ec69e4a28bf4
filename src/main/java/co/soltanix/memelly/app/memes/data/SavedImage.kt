/*
 * Room entity pairing a string id with an image file path.
 */
package co.soltanix.memelly.app.memes.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class SavedImage(
    @PrimaryKey
    val id: String,
    val path: String
)
