/*
 * Shows each message it is given as a toast, unchanged.
 */
package velredor.com.velredor.ui.Activity

import velredor.com.baselib.util.ToastUtil

internal object BindToastFunction : (String) -> Unit {
    override fun invoke(msg: String) {
        ToastUtil.showToastText(msg)
    }

}
