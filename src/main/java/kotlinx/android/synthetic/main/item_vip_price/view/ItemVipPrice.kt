package kotlinx.android.synthetic.main.item_vip_price.view

import android.view.View
import android.widget.TextView
import velredor.com.velredor.R

// Views of layout item_vip_price, as the Kotlin Android Extensions import names them.
val View.tv_price_pay: TextView get() = findViewById(R.id.tv_price_pay)
/**
 * Looked up under the receiver view on every read; a missing id throws.
 */
val View.tv_price_original: TextView get() = findViewById(R.id.tv_price_original)
val View.tv_time: TextView get() = findViewById(R.id.tv_time)
