/*
 * Fetches memes over Retrofit by filling the two hooks RetrofitNetworkService needs, the
 * HomeInjection base URL and the ImgFlipApi class, then forwarding getMemes to the inherited api.
 */
package co.soltanix.memelly.app.home.data.network.imgflip

import co.soltanix.memelly.app.base.network.RetrofitNetworkService
import co.soltanix.memelly.app.home.data.GetMemesResponse
import co.soltanix.memelly.app.home.di.HomeInjection

import retrofit2.Response

class ImgFlipNetworkDataSource : RetrofitNetworkService<ImgFlipApi>(), ImgFlipDataSource {
    override fun baseUrl(): String {
        return HomeInjection.provideImgFlipBaseUrl()
    }

    override fun provideApi(): Class<ImgFlipApi> {
        return ImgFlipApi::class.java
    }

    override suspend fun getMemes(): Response<GetMemesResponse> {
        return api.getMemes()
    }
}
