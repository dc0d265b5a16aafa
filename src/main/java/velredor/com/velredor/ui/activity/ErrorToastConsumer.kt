/*
 * Shows one fixed toast for any error an RxJava stream delivers, ignoring the throwable's type and
 * message.
 */
package velredor.com.velredor.ui.Activity

import velredor.com.baselib.util.ToastUtil
import io.reactivex.functions.Consumer

object ErrorToastConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        showError(t)
    }

    private fun showError(t: Throwable?) {
        ToastUtil.showToastText("获取播放内容失败");
    }
}
