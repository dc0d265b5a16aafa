/*
 * A callable that prints the given throwable's stack trace to standard error.
 */
package velredor.com.velredor.ui.fragment

internal object PrintStackTraceReference : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        throwable.printStackTrace()
    }
}
