/*
 * Retrofit interface; the relative path is appended to HomeInjection's tags base URL.
 */
package co.soltanix.memelly.app.home.data.network.tags

import co.soltanix.memelly.app.home.data.network.TagsResponse

import retrofit2.Response
import retrofit2.http.GET

interface TagsApi {
    @GET("memelly_tags/tags.json")
    suspend fun getTags(): Response<TagsResponse>
}
