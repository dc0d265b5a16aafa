/*
 * Builds and caches one Retrofit-backed KnxReService for update requests. The first read of
 * reService makes an OkHttp client with fixed timeouts and a Retrofit instance around it. Later
 * reads reuse the cached service.
 */
package velredor.com.velredor.helper.update.net

import com.velredor.support.kg.json.FastJsonConverterFactory

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

class UpdateReFactory {

    companion object {
        private var instance: KnxReService? = null

        private fun getInstance(): KnxReService? {
            if (instance == null) {
                instance = initRetrofit().create(KnxReService::class.java)
            }
            return instance
        }

        private fun initOkHttpClient() = OkHttpClient.Builder().apply {
            connectTimeout(20, TimeUnit.SECONDS)
            writeTimeout(30, TimeUnit.SECONDS)
            readTimeout(20, TimeUnit.SECONDS)
        }.build()

        private fun initRetrofit() =
            Retrofit.Builder()
                .client(initOkHttpClient())
                .baseUrl(System.getProperty("velredor.update.url", "http://update.vendor.example/update/app/"))
                .addConverterFactory(FastJsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()

        /**
         * getInstance assigns instance before it returns, so this assertion cannot fail; if
         * building the service throws, that exception propagates instead.
         */
        val reService: KnxReService
            get() = getInstance()!!
    }
}
