/*
 * Meme read by Gson from the get_memes response, where box_count maps to boxCount.
 */
package co.soltanix.memelly.app.home

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ImgFlipMeme(
        val id: Long,
        val name: String,
        val url: String,
        val width: Int,
        val height: Int,
        @SerializedName("box_count")
        val boxCount: Int
) : Serializable
