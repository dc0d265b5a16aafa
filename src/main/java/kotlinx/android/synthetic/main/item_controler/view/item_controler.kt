package kotlinx.android.synthetic.main.item_controler.view

import android.view.View
import android.widget.ImageView
import velredor.com.velredor.R

// The views of layout item_controler that the code reads by their ids.
val View.iv_del: ImageView get() = findViewById(R.id.iv_del)
