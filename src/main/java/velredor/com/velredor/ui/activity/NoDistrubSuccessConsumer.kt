/*
 * RxJava success callback for a do-not-disturb change: a true Boolean result shows a confirmation
 * toast that names action.
 */
package velredor.com.velredor.ui.Activity

import velredor.com.baselib.util.ToastUtil
import io.reactivex.functions.Consumer

/**
 * 免打扰设置成功
 */
internal class NoDistrubSuccessConsumer(private val action: String) : Consumer<Any> {

    @Throws(Exception::class)
    override fun accept(result: Any) {
        showSuccessToast(result as Boolean)
    }

    private fun showSuccessToast(success: Boolean) {
        // A false result throws here instead, so no confirmation toast appears.
        if (!success) throw Exception("return false")
        ToastUtil.showToastText("已" + action + "免打扰")
    }
}
