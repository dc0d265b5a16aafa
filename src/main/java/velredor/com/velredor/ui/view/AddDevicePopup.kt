/*
 * Shows a small dropdown of four add-device actions and reports which one was tapped to the click
 * callback as an index from 0 to 3. It closes itself after each tap.
 */
package velredor.com.velredor.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import velredor.com.velredor.R
import velredor.com.baselib.util.AppUtils

class AddDevicePopup(context: Context, click: (Int) -> Unit) : PopupWindow(context) {

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.pup_add, null)
        contentView = view
        // The width is fixed at 147 dp converted to pixels, and the height follows the inflated
        // content.
        width = AppUtils.dpToPxInt(147f)
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        animationStyle = R.style.popupwindow_animation
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Each entry calls click before dismiss, so the callback runs while the popup is still
        // showing. The indices 0 to 3 are the only link between these entries and the caller's
        // actions.
        view.findViewById<View>(R.id.tv_add_device).setOnClickListener {
            click.invoke(0)
            dismiss()
        }
        view.findViewById<View>(R.id.tv_scan).setOnClickListener {
            click.invoke(1)
            dismiss()
        }
        view.findViewById<View>(R.id.tv_wifi_config).setOnClickListener {
            click.invoke(2)
            dismiss()
        }
        view.findViewById<View>(R.id.tv_cascade).setOnClickListener {
            click.invoke(3)
            dismiss()
        }
    }
}
