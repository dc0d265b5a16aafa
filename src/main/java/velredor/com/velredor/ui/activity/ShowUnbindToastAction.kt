package velredor.com.velredor.ui.activity

import velredor.com.baselib.util.ToastUtil

/**
 * Shows the network message as is; any other failure message is replaced with the unbind-failure
 * text.
 */
internal object ShowUnbindToastAction : Function1<String, Unit> {
    override fun invoke(msg: String) {
        ToastUtil.showToastText(if ("网络不可用，请检查网络设置" == msg) msg else "解绑失败")
    }
}
