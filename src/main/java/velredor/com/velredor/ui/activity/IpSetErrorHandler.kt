/*
 * Rx error consumer that casts its value to Throwable, ignores the details and shows one fixed
 * IP-configuration failure toast.
 */
package velredor.com.velredor.ui.Activity

import velredor.com.baselib.util.ToastUtil
import io.reactivex.functions.Consumer

internal object IpSetErrorHandler : Consumer<Any> {
    override fun accept(t: Any) {
        showSaveError(t as Throwable)
    }

    private fun showSaveError(ee: Throwable) {
        ToastUtil.showToastText("配置IP失败")
    }
}
