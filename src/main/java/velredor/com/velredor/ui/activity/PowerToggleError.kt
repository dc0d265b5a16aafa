/*
 * RxJava error consumer that shows a toast saying the given action failed for every room's
 * amplifier.
 */
package velredor.com.velredor.ui.Activity

import velredor.com.baselib.util.ToastUtil
import io.reactivex.functions.Consumer

class PowerToggleError(val action: String) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        onError(t)
    }

    private fun onError(e: Throwable) {
        // The throwable's details are not shown; only the action text varies the message.
        ToastUtil.showToastText("${action}所有房间功放失败")
    }
}
