/*
 * Bottom popup that pairs a volume control with a three-column grid of program entries. Volume
 * input reaches the presenter only when it is a PlayInfoPresenter. Any other presenter, or null,
 * leaves those controls doing nothing. The seek bar's range and position come from
 * PlayInfoPresenter's shared state when the popup is built. syncVolume can be called again to show
 * later changes. Program taps are passed unchanged to onItemClick.
 */
package velredor.com.velredor.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import velredor.com.velredor.R
import velredor.com.velredor.ui.touchtext.MenuItem2
import velredor.com.velredor.ui.touchtext.TouchTextAdapter
import velredor.com.velredor.presenter.MorePresenter
import velredor.com.velredor.presenter.PlayInfoPresenter
import velredor.com.baselib.weiget.SRecyclerView
import velredor.com.baselib.weiget.TouchImageView

class ProgramsVolumePopup(
    private val context: Context, presenter: MorePresenter?,
    private val programs: List<MenuItem2>, private val onItemClick: (Int, MenuItem2) -> Unit
) : PopupWindow(context) {
    /**
     * dismiss clears this property. The listeners read it at tap time, so after closing the volume
     * controls no longer reach any presenter.
     */
    var presenter: MorePresenter? = presenter
        private set
    private var volumeSeekBar: SeekBar? = null
    private var programAdapter: TouchTextAdapter? = null

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        val view = LayoutInflater.from(context).inflate(R.layout.play_actions_pup_programs, null)
        contentView = view
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        animationStyle = R.style.popupwindow_animation
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        view.findViewById<TextView>(R.id.cancle_tv)?.setOnClickListener { dismiss() }

        volumeSeekBar = view.findViewById(R.id.volume_seekbar)
        val decreaseVolumeIv: TouchImageView? = view.findViewById(R.id.decreaseVolumeIv)
        val increaseVolumeIv: TouchImageView? = view.findViewById(R.id.increaseVolumeIv)
        view.findViewById<SeekBar>(R.id.volume_seekbar)?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {

            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            // The volume is sent once, when the drag ends, as the progress number turned into a
            // string. It is not sent on every progress change.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                (presenter as? PlayInfoPresenter)?.setVolumeValue(seekBar.progress.toString())
            }
        })
        view.findViewById<TouchImageView>(R.id.decreaseVolumeIv)?.setOnClickListener {
            (presenter as? PlayInfoPresenter)?.volumeDown()
        }
        view.findViewById<TouchImageView>(R.id.increaseVolumeIv)?.setOnClickListener {
            (presenter as? PlayInfoPresenter)?.volumeUp()
        }

        view.findViewById<SRecyclerView>(R.id.recyclerview).apply {
            layoutManager = GridLayoutManager(view.context, 3)
            // The adapter gets the callback as a function reference, so the popup adds no handling
            // of its own between a tap and onItemClick.
            programAdapter = TouchTextAdapter(programs, onItemClick::invoke)
            adapter = programAdapter
        }

        // The maximum is set before syncVolume so a volume above the seek bar's default maximum is
        // not clamped when the progress is applied.
        volumeSeekBar?.max = PlayInfoPresenter.currentVolumeMax()
        syncVolume()
    }


    override fun dismiss() {
        super.dismiss()
        presenter = null
    }

    fun syncVolume() {
        volumeSeekBar?.progress = PlayInfoPresenter.currentChannelStat().volume
    }
}
