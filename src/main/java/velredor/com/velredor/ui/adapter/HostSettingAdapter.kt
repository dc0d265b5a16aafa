package velredor.com.velredor.ui.adapter

import android.view.View
import velredor.com.velredor.adapter.ChannelAdapter2

/**
 * The settings list of the host screens: the rows of ChannelAdapter2 under the names these
 * screens use (Item for a plain row, ChannelItem for a room row that carries the room id).
 */
class HostSettingAdapter(items: List<ChannelAdapter2.ChannelItem>) : ChannelAdapter2(items) {

    /**
     * Item carries no room id; ChannelItem passes one, which may be null.
     */
    class Item(title: String, detail: String?, onClickListener: View.OnClickListener?) :
        ChannelAdapter2.ChannelItem(title, detail, onClickListener)

    class ChannelItem(title: String, detail: String?, onClickListener: View.OnClickListener?, roomId: String?) :
        ChannelAdapter2.ChannelItem(title, detail, onClickListener, roomId)

    /**
     * Only a second name for replaceItem, with the same behaviour.
     */
    fun setItem(index: Int, item: ChannelAdapter2.ChannelItem) = replaceItem(index, item)
}
