package velredor.com.velredor.ui.activity.amplifier

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import velredor.com.velredor.R
import velredor.com.velredor.ui.select.list.SelectableMediaAdapter
import velredor.com.baselib.base.BaseFragment
import com.velredor.android.baapi.bean.BaseMediaItem
import kotlinx.android.synthetic.main.fragment_recyclerview.*
import org.greenrobot.eventbus.EventBus

/**
 * The list is held by reference, not copied, so the adapter shows the caller's list as it is when
 * it draws. The defaults give the empty constructor the system recreates the page with; that
 * page lists nothing.
 */
class MediaSelectFragment(data: ArrayList<BaseMediaItem> = ArrayList(), private val selectedItem: BaseMediaItem? = null) : BaseFragment() {
    private val items = data
    private var adapter: SelectableMediaAdapter? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        refresh_layout?.setEnableRefresh(false)
        refresh_layout?.setEnableLoadMore(false)

        // The adapter is built in onCreate, which runs before onViewCreated, so it is already set
        // by the time it is attached here.
        recycler_view?.adapter = adapter
        recycler_view?.layoutManager = LinearLayoutManager(requireContext())
        recycler_view?.setDivider(R.color.line_groy, 1, 22, 18)

    }

    override fun createView(inflater: LayoutInflater?, container: ViewGroup?): View? {
        return inflater?.inflate(R.layout.fragment_recyclerview, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A clicked item is broadcast on the event bus
        adapter = SelectableMediaAdapter(false, items, { item: BaseMediaItem, _: Int ->
            EventBus.getDefault().post(item)
        })

        // With no selected item the empty id is passed in, so that case does not depend on a null
        // id.
        adapter?.selectById(selectedItem?._getId() ?: "")
    }

}
