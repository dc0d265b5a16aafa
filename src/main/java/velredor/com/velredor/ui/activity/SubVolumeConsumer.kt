/*
 * Stateless RxJava Consumer singleton that writes each received Boolean to the info log as
 * subVolume:true or subVolume:false under the TvActivity tag.
 */
package velredor.com.velredor.ui.Activity

import android.util.Log

import io.reactivex.functions.Consumer

internal object SubVolumeConsumer : Consumer<Boolean> {
    override fun accept(t: Boolean) {
        Log.i(
            "TvActivity",
            "subVolume:$t"
        )
    }
}
