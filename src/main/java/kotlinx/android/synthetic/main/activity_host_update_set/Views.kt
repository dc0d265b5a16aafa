// Stands in for the Kotlin Android Extensions synthetic views of layout activity_host_update_set (plugin removed in Kotlin 1.8).
package kotlinx.android.synthetic.main.activity_host_update_set

/**
 * Same name as item_timer's View.iv_switch; the receiver type tells them apart.
 */
val android.app.Activity.iv_switch: android.widget.ImageView get() = findViewById(velredor.com.velredor.R.id.iv_switch)
