/*
 * RxJava consumer of a Boolean result: true shows a toast that the action was applied to all
 * rooms' amplifiers.
 */
package velredor.com.velredor.ui.Activity

import velredor.com.baselib.util.ToastUtil
import io.reactivex.functions.Consumer

class PowerToggleSuccess(val action: String) : Consumer<Boolean> {
    override fun accept(t: Boolean) {
        checkResult(t)
    }

    private fun checkResult(result: Boolean) {
        if (result) {
            ToastUtil.showToastText("已${action}所有房间功放")
        } else {
            // A false result becomes an exception, so RxJava's subscribe lambda wrapper passes it
            // to the error consumer.
            throw Exception("return false")
        }
    }
}
