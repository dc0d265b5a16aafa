/*
 * Plain TextView rather than the AppCompat variant, hence the lint suppression, that dims to 0.45
 * when disabled and 0.4 while pressed, returning to alpha 1 otherwise.
 */
package velredor.com.baselib.weiget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

@SuppressLint("AppCompatCustomView")
class TouchTextView constructor(
    context: Context,attributeSet: AttributeSet?
):TextView(context,attributeSet) {

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        alpha = if (enabled) 1f else 0.45f
    }

    override fun setPressed(pressed: Boolean) {
        if (isEnabled){
            alpha = if (pressed) 0.4f else 1f
        }
        super.setPressed(pressed)
    }
}
