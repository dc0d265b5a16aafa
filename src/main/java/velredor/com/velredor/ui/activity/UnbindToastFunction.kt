package velredor.com.velredor.ui.Activity

import velredor.com.baselib.util.ToastUtil

/**
 * Shows only the network message as it is; every other message is shown as the success text.
 */
internal object UnbindToastFunction : (String) -> Unit {
    override fun invoke(msg: String) {
        // Any failure other than a network outage is still reported as a successful unbind.
        ToastUtil.showToastText(if ("网络不可用，请检查网络设置" != msg) "解绑成功" else msg)
    }

}
