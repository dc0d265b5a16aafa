/*
 * Hands each Throwable's message to the error callback as plain text.
 */
package velredor.com.velredor.ui.Activity

import io.reactivex.functions.Consumer

internal class BindErrorConsumer(
        private val onError: (String) -> Unit
) : Consumer<Throwable> {

    @Throws(Exception::class)
    override fun accept(t: Throwable) {
        // A throwable with no message passes an empty string instead.
        onError(t.message ?: "")
    }

}
