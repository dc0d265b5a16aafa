/*
 * Shows the electronic trumpet setting as a pick list, loading the current stat on every onStart
 * and marking the matching row. Choosing a row sends the stat mapped from its position. Both load
 * and save use hostId as host and channel id, and both open a progress dialog that doFinally
 * closes.
 */
package velredor.com.velredor.ui.activity

import android.os.Bundle
import android.widget.ListView

import velredor.com.velredor.R
import velredor.com.velredor.api.RepositoryBuilder
import velredor.com.velredor.adapter.PickAdapter
import velredor.com.baselib.base.BaseActivity
import velredor.com.baselib.util.ToastUtil

import com.velredor.android.baapi.bean.EleTrumpet

class EleTrumpetActivity : BaseActivity() {

    /**
     * Set from the "hostId" extra and kept empty if the extra is missing.
     */
    private var hostId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ele_trumpet)
        setToolbarBack(true)
        hostId = intent.getStringExtra("hostId") ?: hostId
        title = getString(R.string.ele_trumpet)
    }

    /**
     * Reloading on each start refreshes the selection after returning to the screen.
     */
    override fun onStart() {
        super.onStart()
        loadTrumpet()
    }

    companion object {
        private fun onTrumpetLoaded(activity: EleTrumpetActivity, trumpet: EleTrumpet) {
            val names = activity.getResources().getStringArray(R.array.ele_trumpet)
            // The adapter calls saveData with the chosen position.
            val adapter = PickAdapter(activity, names, activity::saveData)

            // stat 0 is shown at position 2, stat 1 at position 1, anything else at position 0
            val stat = trumpet.stat
            val check = when (stat) {
                1 -> 1
                0 -> 2
                else -> 0
            }
            adapter.setSelectedIndex(check)
            activity.findViewById<ListView>(R.id.lv).adapter = adapter
        }

        private fun onLoadError(it: Throwable) {
            ToastUtil.showToastText("获取数据失败")
        }

        private fun hideProgress(activity: EleTrumpetActivity) {
            activity.closeProgressDialog()
        }
        private fun hideLoading(activity: EleTrumpetActivity) {
            activity.closeProgressDialog()
        }
    }

    private fun loadTrumpet() {
        showProgressDialog()
        val builder = RepositoryBuilder()
        builder.setHostId(hostId)
        // The channel id is the host id as well, matching saveData.
        builder.setChannelId(hostId)
        addDisposable(builder.build().trumpet
                .doFinally { hideLoading(this@EleTrumpetActivity) }
                .subscribe({ trumpet -> onTrumpetLoaded(this@EleTrumpetActivity, trumpet) },
                        { it -> onLoadError(it) }))
    }

    // list position 0 maps to stat 2, position 1 to stat 1, anything else to stat 0
    private fun saveData(selectedIndex: Int) {
        val trumpet = EleTrumpet()
        // This mapping is the reverse of onTrumpetLoaded's. Example: stat 0 is shown at position
        // 2, and picking position 2 sends stat 0 again.
        val check = when (selectedIndex) {
            1 -> 1
            0 -> 2
            else -> 0
        }
        trumpet.stat = check
        showProgressDialog()

        val builder = RepositoryBuilder()
        builder.setHostId(hostId)
        builder.setChannelId(hostId)
        // Success does nothing and does not reload; only a failure shows a toast.
        addDisposable(builder.build().setTrumpet(trumpet)
                .doFinally { hideProgress(this@EleTrumpetActivity) }
                .subscribe({ }, { ToastUtil.showToastText("设置失败") })
        )
    }
}
