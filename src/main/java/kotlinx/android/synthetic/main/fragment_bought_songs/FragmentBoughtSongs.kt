/*
 * Extension properties that find this layout's views inside the Fragment's own view on each read;
 * requireView throws IllegalStateException when the Fragment has no view, as before onCreateView
 * returns or after onDestroyView.
 */
package kotlinx.android.synthetic.main.fragment_bought_songs

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import velredor.com.baselib.weiget.SRecyclerView
import velredor.com.velredor.R

// Views of layout fragment_bought_songs, as the Kotlin Android Extensions import names them.
val Fragment.refresh_layout: SmartRefreshLayout get() = requireView().findViewById(R.id.refresh_layout)
val Fragment.recyclerview: SRecyclerView get() = requireView().findViewById(R.id.recyclerview)
val Fragment.tv_song_number: TextView get() = requireView().findViewById(R.id.tv_song_number)
val Fragment.iv_play_all: ImageView get() = requireView().findViewById(R.id.iv_play_all)
