/*
 * Forwards a row click to the onClick listener stored in its item.
 */
package velredor.com.velredor.ui.adapter

import android.view.View

internal class ItemClickListener(private val item: NoDistrubAdapter.Item) : View.OnClickListener {
    override fun onClick(v: View?) {
        item.getOnClick().onClick(v)
    }
}
