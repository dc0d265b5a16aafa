/*
 * Declares the Retrofit HTTP calls for fetching update version lists, download URLs and file
 * bodies; each method returns an unexecuted Call that the caller must run.
 */
package velredor.com.velredor.helper.update.net

import velredor.com.velredor.helper.update.net.model.BaseResponse
import velredor.com.velredor.helper.update.net.model.UpdateVersions

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

interface KnxReService {
    @GET
    fun getUpdateVersions(@Url url: String): Call<UpdateVersions>

    @GET
    @Streaming
    fun download(@Url url: String): Call<ResponseBody>

    @GET("check/getDownloadUrl")
    fun getVersionUrl(@Query("objectkey") objectKey: String): Call<BaseResponse>

    @GET
    fun getDownloadUrl(@Url url: String): Call<BaseResponse>
}
