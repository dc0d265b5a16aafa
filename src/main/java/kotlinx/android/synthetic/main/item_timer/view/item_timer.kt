package kotlinx.android.synthetic.main.item_timer.view

import android.view.View
import android.widget.ImageView
import velredor.com.velredor.R

// The views of layout item_timer that the code reads by their ids.
val View.iv_switch: ImageView get() = findViewById(R.id.iv_switch)
/**
 * Same name as item_controler's iv_del; both read R.id.iv_del.
 */
val View.iv_del: ImageView get() = findViewById(R.id.iv_del)
