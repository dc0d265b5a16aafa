/*
 * Lists delayed-close options from a DelayClose record. While the record's timer is enabled and
 * any remaining value is positive, it refetches the record on a timer and redraws.
 * updateDelayClose rebuilds the adapter and schedules one coroutine. That coroutine calls
 * fetchDelayClose, and the fetched result feeds updateDelayClose again, which forms a loop.
 * dismiss cancels the job and sets timerJob to null. Fetch results are dropped while timerJob is
 * null, and that ends the loop.
 */
package velredor.com.velredor.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import velredor.com.velredor.R
import velredor.com.velredor.adapter.DelayCloseAdapter
import velredor.com.velredor.api.RepositoryBuilder
import velredor.com.baselib.crypto.Consumer
import velredor.com.baselib.weiget.SRecyclerView
import com.velredor.android.baapi.bean.DelayClose
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class RoomDelayClosePopup(context: Context, private var delayClose: DelayClose, private val onClick: Consumer<Int>) : PopupWindow(context) {
    private var recyclerView: SRecyclerView? = null
    private var newRoomTv: TextView? = null
    private var cancelTv: TextView? = null
    private var timerJob: Job? = null

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        val view = LayoutInflater.from(context).inflate(R.layout.pup_room_list, null)
        contentView = view
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        animationStyle = R.style.popupwindow_animation
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        newRoomTv = view.findViewById(R.id.new_room_tv)
        newRoomTv?.visibility = View.GONE
        cancelTv = view.findViewById(R.id.cancle_tv)
        recyclerView = view.findViewById(R.id.recyclerview)
        recyclerView?.setDivider()
        cancelTv!!.setOnClickListener { dismiss() }
        updateDelayClose(delayClose)
    }

    override fun dismiss() {
        super.dismiss()
        timerJob?.cancel()
        timerJob = null
    }

    fun updateDelayClose(delayClose: DelayClose?) {
        if (delayClose == null) return
        this.delayClose = delayClose
        // Choosing an option closes the popup first, which also stops the timer, and then reports
        // the index.
        recyclerView!!.adapter = DelayCloseAdapter(this.delayClose) { index ->
            dismiss()
            onClick.accept(index)
        }

        // Any earlier timer is cancelled, so only one refresh is pending at a time.
        timerJob?.cancel()
        timerJob = null
        if (this.delayClose.timerEnable == "enable") {
            if (this.delayClose.remainTime > 0 || this.delayClose.remainSecond > 0 || this.delayClose.remainCount > 0) {
                // With remainSecond 5 the refresh fires after 6000 ms. With remainSecond 0 it
                // waits 59000 ms, even if remainTime or remainCount is positive.
                timerJob = GlobalScope.launch(Dispatchers.Main) {
                    // Refresh one second after the remaining seconds run out, otherwise after 59 seconds
                    val delayMillis = if (this@RoomDelayClosePopup.delayClose.remainSecond > 0)
                        (this@RoomDelayClosePopup.delayClose.remainSecond + 1).toLong() * 1000
                    else 59L * 1000
                    delay(delayMillis)
                    fetchDelayClose()
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    fun fetchDelayClose() {
        // The request's subscription is not kept, so dismiss cannot cancel it. The timerJob checks
        // in both handlers are what throw away late results.
        RepositoryBuilder()
            .build()
            .getDelayClose()
            .subscribe({ close ->
                if (timerJob != null)
                    updateDelayClose(close)
            }) { e ->
                if (delayClose.remainTime > 1) {
                    // When the request fails, remainTime is counted down locally by one, never
                    // below 1. The current record is then rescheduled so the loop keeps running.
                    delayClose.remainTime -= 1
                    recyclerView?.adapter?.notifyDataSetChanged()
                }
                if (timerJob != null)
                    updateDelayClose(delayClose)
            }
    }

    fun refreshIfEnabled() {
        // Only records with delayCloseAfterPrograms above zero trigger a fetch. The fetched record
        // is applied only while a timer job is set.
        if (delayClose.delayCloseAfterPrograms > 0) {
            fetchDelayClose()
        }
    }
}
