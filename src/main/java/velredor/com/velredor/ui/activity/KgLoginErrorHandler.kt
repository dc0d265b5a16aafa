/*
 * Rx error consumer that casts its value to Throwable, ignores the details and shows one fixed
 * login-failure toast.
 */
package velredor.com.velredor.ui.Activity

import velredor.com.baselib.util.ToastUtil
import io.reactivex.functions.Consumer

internal object KgLoginErrorHandler : Consumer<Any> {
    override fun accept(t: Any) {
        showLoginError(t as Throwable)
    }

    private fun showLoginError(ee: Throwable) {
        ToastUtil.showToastText("登录失败")
    }
}
