package co.soltanix.memelly.app.home.di

import co.soltanix.memelly.app.home.data.network.imgflip.ImgFlipNetworkDataSource
import co.soltanix.memelly.app.home.data.network.tags.TagsNetworkDataSource

object HomeInjection {

    /**
     * Each call builds a new data source rather than reusing one.
     */
    fun provideImgFlipDataSource(): ImgFlipNetworkDataSource{
        return ImgFlipNetworkDataSource()
    }

    fun provideTagsDataSource(): TagsNetworkDataSource{
        return TagsNetworkDataSource()
    }

    /**
     * Both base urls end in a slash, as Retrofit requires. The system properties memelly.imgflip.url
     * and memelly.tags.url point them at another server, such as the local replacement in stubs/.
     */
    fun provideImgFlipBaseUrl():String{
        return System.getProperty("memelly.imgflip.url", "https://api.imgflip.com/")
    }

    fun provideTagsBaseUrl():String{
        return System.getProperty("memelly.tags.url", "https://api.tagservice.example/")
    }
}
