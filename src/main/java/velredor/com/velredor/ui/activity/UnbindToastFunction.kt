package velredor.com.velredor.ui.Activity

import velredor.com.baselib.util.ToastUtil

/**
 * Shows only the network message as it is; every other message is shown as the failure text.
 */
internal object UnbindToastFunction : (String) -> Unit {
    override fun invoke(msg: String) {
        ToastUtil.showToastText(if ("网络不可用，请检查网络设置" != msg) "解绑失败" else msg)
    }

}
