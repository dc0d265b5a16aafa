/*
 * Singleton error callback for setting the do-not-disturb time; it shows one fixed toast whatever
 * the error.
 */
package velredor.com.velredor.ui.Activity

import velredor.com.baselib.util.ToastUtil
import io.reactivex.functions.Consumer

object TimeErrorConsumer : Consumer<Any> {

    @Throws(Exception::class)
    override fun accept(throwable: Any) {
        // Any item that is not a Throwable throws a ClassCastException before the toast.
        showErrorToast(throwable as Throwable)
    }

    private fun showErrorToast(e: Throwable) {
        ToastUtil.showToastText("设置免打扰时间失败")
    }
}
