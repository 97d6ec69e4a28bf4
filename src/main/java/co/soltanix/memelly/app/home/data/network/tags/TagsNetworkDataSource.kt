package co.soltanix.memelly.app.home.data.network.tags

import co.soltanix.memelly.app.base.network.RetrofitNetworkService
import co.soltanix.memelly.app.home.data.network.TagsResponse
import co.soltanix.memelly.app.home.di.HomeInjection

import retrofit2.Response

/*
Class that will execute the requests to the tags api.
implements the tags data source and extends the generic class that creates the retrofit api instance
 */
class TagsNetworkDataSource : RetrofitNetworkService<TagsApi>(), TagsDataSource {

    /**
     * Retrofit rejects a base url that does not end in a slash.
     */
    override fun baseUrl(): String {
        return HomeInjection.provideTagsBaseUrl()
    }

    override fun provideApi(): Class<TagsApi> {
        return TagsApi::class.java
    }

    /**
     * HTTP error codes arrive in the Response; only transport failures throw.
     */
    override suspend fun getTags(): Response<TagsResponse> {
        return api.getTags()
    }
}
