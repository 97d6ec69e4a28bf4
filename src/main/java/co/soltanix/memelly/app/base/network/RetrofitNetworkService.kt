/*
 * Builds a Retrofit client once, during construction, and exposes it to subclasses as api, typed
 * by A. Construction configures an OkHttp builder and a lenient Gson, builds Retrofit around the
 * subclass's baseUrl, then creates the api proxy from provideApi.
 */
package co.soltanix.memelly.app.base.network

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

abstract class RetrofitNetworkService<A : Any> {

    private lateinit var gson: Gson

    private lateinit var retrofit: Retrofit
    protected lateinit var api: A

    /**
     * Runs from the base constructor, so baseUrl and provideApi are called before any subclass
     * property initializers have run.
     */
    init {
        initService()
    }

    private fun initService() {
        val okHttpClientBuilder = OkHttpClient.Builder()

        okHttpClientBuilder.connectTimeout(API_CLIENT_TIMEOUT, TimeUnit.SECONDS)
        okHttpClientBuilder.readTimeout(API_CLIENT_TIMEOUT, TimeUnit.SECONDS)
        okHttpClientBuilder.writeTimeout(API_CLIENT_TIMEOUT, TimeUnit.SECONDS)

        // Lenient parsing lets Gson accept some malformed JSON instead of throwing.
        gson = GsonBuilder()
            .setLenient()
            .create()

        // Order matters: initRetrofit reads gson and initApi reads retrofit, so each lateinit
        // field must be set before the next step uses it.
        initRetrofit(okHttpClientBuilder)
        initApi()
    }

    private fun initRetrofit(httpClientBuilder: OkHttpClient.Builder) {
        retrofit = Retrofit.Builder()
            .baseUrl(baseUrl())
            .addConverterFactory(GsonConverterFactory.create(this.gson))
            .client(httpClientBuilder.build())
            .build()
    }

    private fun initApi() {
        api = retrofit.create(provideApi())
    }

    protected abstract fun baseUrl(): String

    protected abstract fun provideApi(): Class<A>

    companion object {
        const val API_CLIENT_TIMEOUT = 30L
    }
}
