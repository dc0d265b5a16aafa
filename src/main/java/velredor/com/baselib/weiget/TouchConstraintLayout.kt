/*
 * Dims a ConstraintLayout to give touch feedback: alpha is 0.45 while disabled, 0.4 while pressed
 * and 1 otherwise.
 */
package velredor.com.baselib.weiget

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

class TouchConstraintLayout constructor(
    context: Context,
    attributeSet: AttributeSet?
) : ConstraintLayout(context, attributeSet) {

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        alpha = if (enabled) 1f else 0.45f
    }

    override fun setPressed(pressed: Boolean) {
        // Skipped when disabled, so pressing cannot undo the 0.45 dimming.
        if (isEnabled) {
            alpha = if (pressed) 0.4f else 1f
        }
        super.setPressed(pressed)
    }

}
