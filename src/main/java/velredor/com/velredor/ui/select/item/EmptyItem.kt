/*
 * Placeholder list entry that exposes only the name given at construction and reports a null id.
 */
package velredor.com.velredor.ui.select.item

import com.velredor.android.baapi.bean.SimpleBaseMediaItem

class EmptyItem(private val name : String) : SimpleBaseMediaItem() {
    override fun _getName(): String {
        return name
    }

    override fun _getId(): String? {
        return null
    }
}
