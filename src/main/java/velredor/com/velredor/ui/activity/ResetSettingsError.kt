/*
 * Singleton RxJava error consumer that shows a fixed failure toast for restoring system settings,
 * whatever the throwable.
 */
package velredor.com.velredor.ui.Activity

import velredor.com.baselib.util.ToastUtil
import io.reactivex.functions.Consumer

object ResetSettingsError : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        onError(t)
    }

    private fun onError(e1: Throwable) {
        ToastUtil.showToastText("还原系统设置失败")

    }
}
