/*
 * Extension properties that find this layout's views by id on the Activity each time they are
 * read, with no caching, so they work only once that layout is the content view.
 */
package kotlinx.android.synthetic.main.activity_open_vip

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import velredor.com.velredor.R

// Views of layout activity_open_vip, as the Kotlin Android Extensions import names them.
val Activity.recycler_view: RecyclerView get() = findViewById(R.id.recycler_view)
val Activity.tv_nick_name: TextView get() = findViewById(R.id.tv_nick_name)
val Activity.iv_head: ImageView get() = findViewById(R.id.iv_head)
val Activity.tv_open: TextView get() = findViewById(R.id.tv_open)
val Activity.tv_vip: TextView get() = findViewById(R.id.tv_vip)
val Activity.tv_protocol: TextView get() = findViewById(R.id.tv_protocol)
