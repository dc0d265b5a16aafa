/*
 * Forwards a switch-icon click to the onSwitchClick listener stored in its item.
 */
package velredor.com.velredor.ui.adapter

import android.view.View

internal class SwitchClickListener(private val item: NoDistrubAdapter.Item) : View.OnClickListener {
    override fun onClick(v: View?) {
        item.getOnSwitchClick().onClick(v)
    }
}
