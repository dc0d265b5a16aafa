/*
 * Single shared RxJava error handler that reports any failure with one fixed toast.
 */
package velredor.com.velredor.ui.Activity

import velredor.com.baselib.util.ToastUtil
import io.reactivex.functions.Consumer

internal object SaveFailureConsumer : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        showSaveError(t)
    }

    private fun showSaveError(throwable: Throwable) {
        // The throwable's type and message are ignored, so every error shows the same text.
        ToastUtil.showToastText("保存失败")
    }
}
