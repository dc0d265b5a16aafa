/*
 * LinearLayout that signals its state through alpha: 0.45 when disabled, 0.4 while pressed and 1
 * once released.
 */
package velredor.com.baselib.weiget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class TouchLinearLayout constructor(
    context: Context,
    attributeSet: AttributeSet?
) : LinearLayout(context, attributeSet) {
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        alpha = if (enabled) 1f else 0.45f
    }


    override fun setPressed(pressed: Boolean) {
        // Disabled layouts keep their 0.45 alpha when pressed.
        if (isEnabled) {
            alpha = if (pressed) 0.4f else 1f
        }
        super.setPressed(pressed)
    }
}
