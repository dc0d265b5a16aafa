/*
 * Singleton RxJava consumer: a true result shows a toast that restoring system settings succeeded.
 */
package velredor.com.velredor.ui.Activity

import velredor.com.baselib.util.ToastUtil
import io.reactivex.functions.Consumer

object ResetSettingsSuccess : Consumer<Boolean> {
    override fun accept(t: Boolean) {
        checkResult(t)
    }

    private fun checkResult(b: Boolean) {
        if (b)
            ToastUtil.showToastText("还原系统设置成功")
        else {
            // Turning false into an exception sends it down the error path, where a consumer such
            // as ResetSettingsError can report it.
            throw Exception("return false")
        }
    }
}
