/*
 * Shows cloud album sets as rows with a cover image loaded by Glide, the set name and the singer
 * name. A row tap hands the set to onClick. The backing list is changed in place: addSheets
 * appends a page and setSheets replaces everything.
 */
package velredor.com.velredor.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import velredor.com.velredor.R
import velredor.com.baselib.util.ImageUrls
import com.velredor.android.baapi.bean.albumSet.CloudAlbumSet
import com.bumptech.glide.Glide

class OnlineSheetAdapter(
    private val mDatas: MutableList<CloudAlbumSet>,
    val onClick: (CloudAlbumSet) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val sheet = mDatas[position]
        with(viewHolder.itemView) {
            // The picture URL goes through ImageUrls.formatUrl before Glide loads it into the
            // recycled row's image view.
            Glide.with(context)
                .load(ImageUrls.formatUrl(sheet.pic_url))
                .into(findViewById<ImageView>(R.id.img_head))
            findViewById<TextView>(R.id.tv_sheet_name).text = sheet.name
            findViewById<TextView>(R.id.tv_singer_name).text = sheet.singer_name

            setOnClickListener { onClick(sheet) }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_recyclerview_online_sheet, viewGroup, false)
        return SheetViewHolder(v)
    }

    fun addSheets(datas: List<CloudAlbumSet>) {
        // Taken before addAll so the insert notice starts at the first new row. With 10 rows and 5
        // added, rows 10 to 14 are announced.
        val startIndex = mDatas.size
        mDatas.addAll(datas)
        notifyItemRangeInserted(startIndex, datas.size)
    }

    fun setSheets(datas: List<CloudAlbumSet>) {
        mDatas.clear()
        mDatas.addAll(datas)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = mDatas.size

    inner class SheetViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
