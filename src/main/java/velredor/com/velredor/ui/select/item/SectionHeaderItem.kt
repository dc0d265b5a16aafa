/*
 * Media item used as a section divider; it returns the name passed to its constructor and a null
 * id.
 */
package velredor.com.velredor.ui.select.item

import com.velredor.android.baapi.bean.SimpleBaseMediaItem

/**
 * 区域分割item
 */
class SectionHeaderItem(private val name : String) : SimpleBaseMediaItem() {

    override fun _getName(): String {
        return name
    }

    override fun _getId(): String? {
        return null
    }
}
