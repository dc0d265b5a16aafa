/*
 * RxJava error callback for a do-not-disturb change: it shows a toast starting with action and
 * does not use the error's details.
 */
package velredor.com.velredor.ui.Activity

import velredor.com.baselib.util.ToastUtil
import io.reactivex.functions.Consumer

/**
 * 免打扰设置错误
 */
internal class NoDistrubErrorConsumer(private val action: String) : Consumer<Any> {

    @Throws(Exception::class)
    override fun accept(throwable: Any) {
        // Any item that is not a Throwable fails here with a ClassCastException.
        showErrorToast(throwable as Throwable)
    }

    private fun showErrorToast(e: Throwable) {
        ToastUtil.showToastText(action+"免打扰失败")
    }
}
