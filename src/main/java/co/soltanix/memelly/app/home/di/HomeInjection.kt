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
     * Both base urls end in a slash, as Retrofit requires.
     */
    fun provideImgFlipBaseUrl():String{
        return "https://api.imgflip.com/"
    }

    fun provideTagsBaseUrl():String{
        return "http://api.tagservice.example/"
    }
}
