package co.soltanix.memelly.app.home.data

import co.soltanix.memelly.app.home.ImgFlipMeme

import java.io.Serializable

/*
Response consists of a boolean and array of meme objects
*/
class GetMemesResponse(
        val success: Boolean,
        val data: GetMemesResponse.Memes
) : Serializable {

    /**
     * The memes array sits nested inside the data object, hence this wrapper.
     */
    class Memes(
            val memes: List<ImgFlipMeme>
    ) : Serializable
}
