package velredor.com.velredor.ui.Activity

import velredor.com.baselib.rx.ToastUtils
import io.reactivex.functions.Consumer

/**
 * Single shared instance; it holds no state, so every restart request can reuse it.
 */
object RestartError : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        onError(t)
    }

    private fun onError(e: Throwable) {
        ToastUtils.show("重启设备失败")
    }
}
