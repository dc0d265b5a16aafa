/*
 * Open AppCompatImageView that dims for feedback, with alpha 0.45 while disabled, 0.4 while
 * pressed and 1 otherwise; subclasses inherit this behaviour.
 */
package velredor.com.baselib.weiget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

open class TouchImageView constructor(
    context: Context,
    attributeSet: AttributeSet?
) : AppCompatImageView(context, attributeSet) {

    // Accepts a Unit argument and intentionally does nothing
    fun setOnClickListener(finish: Unit) {
    }

    /**
     * Re-enabling resets alpha to 1 even if the view is still pressed.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        alpha = if (enabled) 1f else 0.45f
    }


    override fun setPressed(pressed: Boolean) {
        if (isEnabled) {
            alpha = if (pressed) 0.4f else 1f
        }
        super.setPressed(pressed)
    }
}
