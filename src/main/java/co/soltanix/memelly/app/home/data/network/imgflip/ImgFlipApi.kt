/*
 * Retrofit interface; get_memes resolves against the base URL its data source supplies.
 */
package co.soltanix.memelly.app.home.data.network.imgflip

import co.soltanix.memelly.app.home.data.GetMemesResponse

import retrofit2.Response
import retrofit2.http.GET

interface ImgFlipApi {

    @GET("get_memes")
    suspend fun getMemes() :Response<GetMemesResponse>
}
