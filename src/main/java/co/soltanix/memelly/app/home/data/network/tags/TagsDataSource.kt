/*
 * Abstraction for fetching tags as a raw Retrofit Response.
 */
package co.soltanix.memelly.app.home.data.network.tags

import co.soltanix.memelly.app.home.data.network.TagsResponse

import retrofit2.Response

interface TagsDataSource{
    suspend fun getTags() : Response<TagsResponse>
}
