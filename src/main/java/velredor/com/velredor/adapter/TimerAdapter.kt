/*
 * Shows Timer rows and passes row, switch and delete taps to three separate lambdas. Each row's
 * title is the preset time and its hint is the name, cut to 12 characters, followed by a repeat
 * description from formatRepeat. The switch icon is selected only when timerEnable is "enable".
 * Setting deleteMode or calling updateTimers redraws every row. formatRepeat shows a non-empty
 * specialDate as it is and otherwise turns the circleDay bitmask into weekday names.
 */
package velredor.com.velredor.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import velredor.com.velredor.R

import com.velredor.android.baapi.bean.Timer

class TimerAdapter(timers: List<Timer>, val itemClickListener: (Timer) -> Unit,
                   val switchClickListener: (Timer) -> Unit, val deleteClickListener: (Timer) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Readable from outside but replaced only through updateTimers.
     */
    var timers: List<Timer> = timers
        private set

    var deleteMode: Boolean = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_timer, parent, false)
        return TimerViewHolder(itemView)
    }

    fun updateTimers(datas: List<Timer>) {
        // An empty list is ignored, so the old timers stay shown.
        if (datas.isEmpty())
            return
        timers = datas
        notifyDataSetChanged()
    }

    private fun onItemClick(item: Timer, view: View) {
        itemClickListener.invoke(item)
    }

    private fun onSwitchClick(item: Timer, view: View) {
        switchClickListener.invoke(item)
    }

    override fun getItemCount(): Int {
        return timers.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TimerViewHolder) {
            val data = timers[position]
            holder.nameView.text = data.preSetTime
            // A 15-character name becomes its first 12 characters plus "..."; a name of 12 or
            // fewer is kept whole.
            val name = if (data.timerName.length > 12) {
                data.timerName.substring(0, 12) + "..."
            } else data.timerName
            holder.hintView.text = name + "," + formatRepeat(data.specialDate, data.circleDay)
            // Only the exact string "enable" marks the switch on.
            holder.switchView.isSelected = data.timerEnable == "enable"

            holder.itemView.setOnClickListener {
                onItemClick(data, it)
            }

            holder.itemView.findViewById<ImageView>(R.id.iv_switch).setOnClickListener {
                onSwitchClick(data, it)
            }
            // Unlike ControllerAdapter, every timer row shows the delete icon in delete mode; none
            // is exempt.
            holder.itemView.findViewById<ImageView>(R.id.iv_del).visibility = if (deleteMode) View.VISIBLE else View.GONE
            holder.itemView.findViewById<ImageView>(R.id.iv_del).setOnClickListener {
                onDeleteClick(data, it)
            }
        }
    }

    private fun onDeleteClick(item: Timer, view: View) {
        deleteClickListener.invoke(item)
    }


    inner class TimerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private var rootView: View = view
        val nameView = view.findViewById<TextView>(R.id.tv_name)
        val hintView = rootView.findViewById<TextView>(R.id.tv_hint)
        val switchView = rootView.findViewById<ImageView>(R.id.iv_switch)
    }

    companion object {
        // circleDay is a weekday bitmask: the lowest bit is Monday, bit 6 is Sunday
        fun formatRepeat(specialDate: String, circleDay: Int): String {
            // The bitmask is used only when specialDate is null or empty; otherwise the date
            // string is returned unchanged.
            if (TextUtils.isEmpty(specialDate)) {
                // 0 means no repeat days; 31 is bits 0 to 4 (Monday to Friday) and 127 is all
                // seven bits.
                if (circleDay == 0) return "重复一次"
                if (circleDay == 31) return "周一到周五"
                if (circleDay == 127) return "每天"
                // Reversing the binary string puts bit 0 (Monday) at index 0. For circleDay 5,
                // "101" reversed is "101".
                var s = StringBuilder(Integer.toBinaryString(circleDay)).reverse().toString()
                val length = s.length
                // Bits above the seventh are dropped.
                if (length > 7) s = s.substring(0, 7)
                // Pads to seven characters so s[i] stays in range: "101" becomes "1010000", giving
                // Monday and Wednesday.
                for (i in 0 until 7 - length) s += "0"
                val weekDays = arrayOf("星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日")
                var result = ""
                for (i in 0..6) {
                    if ('1' == s[i]) result = result + weekDays[i] + ","
                }
                // Removes the comma left after the last day, so 5 gives "星期一,星期三".
                if (!TextUtils.isEmpty(result)) result = result.substring(0, result.length - 1)
                return result
            }
            return specialDate
        }
    }
}
