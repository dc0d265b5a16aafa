/*
 * A selectable media entry naming a source by group, index, title and an associated class.
 */
package velredor.com.velredor.ui.activity.amplifier.source

import com.velredor.android.baapi.bean.SimpleBaseMediaItem

class SourceMediaItem(private val group: Int, private val index: Int, private val title: String, private val bindClass: Class<*>) : SimpleBaseMediaItem() {
    override fun _getId(): String {
        // The id joins both numbers as decimal digits, e.g. group 1, index 2 gives "12".
        return "" + group + index
    }

    override fun _getName(): String {
        return this.title
    }

    fun getBindClass(): Class<*> {
        return bindClass
    }

    fun getIndex(): Int {
        return index
    }

    fun getGroup(): Int {
        return group
    }
}
