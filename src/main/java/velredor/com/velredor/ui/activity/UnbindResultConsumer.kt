package velredor.com.velredor.ui.Activity

import com.velredor.banet.bean.Result
import com.velredor.banet.util.ResultDispatcher

import io.reactivex.functions.Consumer

/**
 * Passes an unbind result to ResultDispatcher, which chooses between the success and error callbacks.
 */
internal class UnbindResultConsumer(
        private val onSuccess: (String) -> Unit,
        private val onError: (String) -> Unit
) : Consumer<Result<String>> {

    @Throws(Exception::class)
    override fun accept(t: Result<String>) {
        ResultDispatcher.dispatch<String>(t, Consumer { onSuccess(it) }, Consumer { onError(it) })
    }

}
