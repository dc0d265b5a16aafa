package velredor.com.velredor.ui.Activity

import velredor.com.baselib.listener.Callback

/**
 * No-op click callback; the chosen index is read from the adapter instead.
 */
object IgnoreIntegerConsumer : Callback<Int?> {
    override fun accept(integer: Int?) {
    }
}
