/*
 * Shows a failure message as a toast exactly as given.
 */
package velredor.com.velredor.ui.activity

import velredor.com.baselib.util.ToastUtil

internal object ShowToastAction : Function1<String, Unit> {
    override fun invoke(msg: String) {
        ToastUtil.showToastText(msg)
    }
}
