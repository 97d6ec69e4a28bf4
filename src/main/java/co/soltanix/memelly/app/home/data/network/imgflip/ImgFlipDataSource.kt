/*
 * Abstraction for fetching memes as a raw Retrofit Response callers must check.
 */
package co.soltanix.memelly.app.home.data.network.imgflip

import co.soltanix.memelly.app.home.data.GetMemesResponse

import retrofit2.Response

interface ImgFlipDataSource {

    suspend fun getMemes(): Response<GetMemesResponse>
}
