package kotlinx.android.synthetic.main.fragment_pick

import android.widget.ListView
import androidx.fragment.app.Fragment
import velredor.com.velredor.R

// Views of layout fragment_pick, as the Kotlin Android Extensions import names them.
val Fragment.lv: ListView get() = requireView().findViewById(R.id.lv)
