/*
 * Stateless RxJava Consumer singleton that writes each received Boolean to the info log as
 * setMute:true or setMute:false under the TvActivity tag.
 */
package velredor.com.velredor.ui.Activity

import android.util.Log

import io.reactivex.functions.Consumer

internal object SetMuteConsumer : Consumer<Boolean> {
    override fun accept(t: Boolean) {
        Log.i(
            "TvActivity",
            "setMute:$t"
        )
    }
}
