/*
 * Accepts nullable integers and discards each one, including null, with no effect.
 */
package velredor.com.velredor.ui.Activity

import velredor.com.baselib.crypto.Consumer

object IgnoreIntegerConsumer : Consumer<Int?> {
    override fun accept(integer: Int?) {
    }
}
