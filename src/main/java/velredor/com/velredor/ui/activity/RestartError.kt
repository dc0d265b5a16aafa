/*
 * Singleton RxJava error consumer that shows a fixed toast saying the device restart failed,
 * ignoring the throwable.
 */
package velredor.com.velredor.ui.Activity

import velredor.com.baselib.util.ToastUtil
import io.reactivex.functions.Consumer

object RestartError : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        onError(t)
    }

    private fun onError(e: Throwable) {
        ToastUtil.showToastText("重启设备失败")
    }
}
