/*
 * Stateless RxJava Consumer singleton that writes each received Boolean to the info log as
 * addVolume:true or addVolume:false under the TvActivity tag.
 */
package velredor.com.velredor.ui.Activity

import android.util.Log

import io.reactivex.functions.Consumer

internal object AddVolumeConsumer : Consumer<Boolean> {
    override fun accept(t: Boolean) {
        Log.i(
            "TvActivity",
            "addVolume:$t"
        )
    }
}
