/*
 * Callback with one hook for a confirmed action and one for a cancelled one.
 */
package velredor.com.velredor.ui.activity.qr

interface QrCallback {
    fun onConfirmed()
    fun onCancelled()
}
