package co.soltanix.memelly.app.home.data.network

import java.io.Serializable

/*
Class representing the structure of the response from the tags api
 */
class TagsResponse(
        val tags: List<String>
) : Serializable
