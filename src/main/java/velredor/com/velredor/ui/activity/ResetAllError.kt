/*
 * Singleton RxJava error consumer that shows one fixed failure toast for erasing all content and
 * settings.
 */
package velredor.com.velredor.ui.Activity

import velredor.com.baselib.util.ToastUtil
import io.reactivex.functions.Consumer

object ResetAllError : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        onError(t)
    }

    private fun onError(e: Throwable) {
        ToastUtil.showToastText("抹掉所有内容和设置失败")

    }
}
