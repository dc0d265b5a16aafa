/*
 * Acts as an RxJava subscriber for a Boolean result, running the given callback only on true.
 */
package velredor.com.velredor.ui.Activity

import velredor.com.baselib.util.ToastUtil
import io.reactivex.functions.Consumer

internal class ModeResultConsumer(private val callback: () -> Unit) : Consumer<Boolean> {

    override fun accept(ok: Boolean) {
        onModeSet(ok)
    }

    private fun onModeSet(ok: Boolean) {
        // False skips the callback and shows a fixed toast text instead.
        if (ok) callback()
        else ToastUtil.showToastText("设置失败")
    }
}
