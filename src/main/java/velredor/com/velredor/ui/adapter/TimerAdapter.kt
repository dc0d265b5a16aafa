/*
 * Binds a list of Timer records into RecyclerView rows and turns taps on a row, its switch icon or
 * its delete icon into calls to the three callbacks given at construction. The list is replaced
 * only through setTimers, and setDeleteMode controls whether rows show the delete icon. Both
 * setters call notifyDataSetChanged so every visible row is rebound. describeRepeat builds each
 * row's hint text from a special date or a weekday bit mask.
 */
package velredor.com.velredor.ui.adapter

import androidx.recyclerview.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import velredor.com.velredor.R
import com.velredor.android.baapi.bean.Timer
import kotlinx.android.synthetic.main.item_timer.view.*

class TimerAdapter(
        mDatas: List<Timer>,
        val itemClick: (Timer) -> Unit,
        val switchClick: (Timer) -> Unit,
        val delClick: (Timer) -> Unit)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var mDatas: List<Timer> = mDatas
        private set

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_timer, parent, false))

    // Listeners are set again on every bind because rows are recycled, and each lambda captures
    // the Timer at this position so a tap reports the row's current record.
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is ViewHolder) {
            val data = mDatas[position]
            viewHolder.nameTv.text = data.preSetTime
            viewHolder.hintTv.text = "${data.timerName}," + describeRepeat(data.specialDate, data.circleDay)
            // With the literal on the left, a null timerEnable leaves the switch unselected
            // instead of throwing.
            viewHolder.switchIv.isSelected = "enable" == data.timerEnable
            viewHolder.itemView.setOnClickListener {
                itemClick(data)
            }
            viewHolder.itemView.iv_switch.setOnClickListener {
                switchClick(data)
            }
            // deleteMode is read on every bind, so after setDeleteMode's full refresh every row
            // shows or hides the icon.
            viewHolder.itemView.iv_del.visibility =
                    if (deleteMode) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
            viewHolder.itemView.iv_del.setOnClickListener {
                delClick(data)
            }
        }
    }

    override fun getItemCount(): Int = mDatas.size

    private var deleteMode = false

    fun setDeleteMode(isDeleteMode: Boolean) {
        deleteMode = isDeleteMode
        notifyDataSetChanged()
    }

    fun getDeleteMode(): Boolean = deleteMode

    fun setTimers(datas: List<Timer>) {

        mDatas = datas
        notifyDataSetChanged()
    }

    inner class ViewHolder(private var view: View) : RecyclerView.ViewHolder(view) {
        val nameTv: TextView = view.findViewById(R.id.tv_name)
        val hintTv: TextView = view.findViewById(R.id.tv_hint)
        val switchIv: ImageView = view.findViewById(R.id.iv_switch)
    }

    companion object {

        // Bit n of encodeValue marks day n of the week, Monday first.
        fun describeRepeat(specialDate: String, encodeValue: Int): String {

            val builder = StringBuilder()

            // A non-empty specialDate is returned unchanged and encodeValue is ignored.
            if (TextUtils.isEmpty(specialDate)) {

                if (encodeValue == 0) return "重复一次"
                // 31 has bits 0 to 4 set and 127 has all seven set; these values and 0 get fixed
                // labels, and any other mask is listed day by day.
                if (encodeValue == 31) return "周一到周五"
                if (encodeValue == 127) return "每天"

                var binaryValue = Integer.toBinaryString(encodeValue)
                // Reversing puts bit 0 at index 0 so index i matches days[i]. Padding to seven
                // characters keeps the loop in range, and truncation drops bits above 6. Example:
                // 5 gives 101, which reversed is still 101 and padded becomes 1010000, so the
                // first and third day names are joined.
                binaryValue = StringBuilder(binaryValue).reverse().toString()
                val length = binaryValue.length
                if (length > 7) {
                    binaryValue = binaryValue.substring(0, 7)
                } else {
                    for (i in 0 until 7 - length) {
                        binaryValue += "0"
                    }
                }

                val days = arrayOf("星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日")

                for (i in 0..6) {
                    if ('1' == binaryValue[i]) {
                        builder.append(days[i]).append(",")
                    }
                }
                var result = builder.toString()
                // This drops the trailing comma. A mask with none of the low seven bits set, such
                // as 128, returns an empty string.
                if (!TextUtils.isEmpty(result)) {
                    result = result.substring(0, result.length - 1)
                }

                return result
            } else {

                return specialDate

            }
        }

    }
}
