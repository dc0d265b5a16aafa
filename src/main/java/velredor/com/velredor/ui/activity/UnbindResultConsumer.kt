package velredor.com.velredor.ui.Activity

import com.velredor.banet.bean.Result
import com.velredor.banet.util.ResultHelper

import io.reactivex.functions.Consumer

/**
 * Passes an unbind result to ResultHelper, which chooses between the success and error callbacks.
 */
internal class UnbindResultConsumer(
        private val onSuccess: (String) -> Unit,
        private val onError: (String) -> Unit
) : Consumer<Result<String>> {

    @Throws(Exception::class)
    override fun accept(t: Result<String>) {
        ResultHelper.handleResult(t, onSuccess, onError)
    }

}
