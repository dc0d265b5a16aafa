/*
 * A dialog click listener whose callback ignores both the dialog and the button index.
 */
package velredor.com.velredor.ui.fragment

import android.content.DialogInterface

internal object NoOpClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {}
}
