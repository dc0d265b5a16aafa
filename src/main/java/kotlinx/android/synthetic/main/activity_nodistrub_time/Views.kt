// Stands in for the Kotlin Android Extensions synthetic views of layout activity_nodistrub_time (plugin removed in Kotlin 1.8).
package kotlinx.android.synthetic.main.activity_nodistrub_time

/**
 * Every read looks the id up again in the Activity's content view, so these work only once the
 * activity_nodistrub_time layout is set, and each read costs a view-tree search.
 */
val android.app.Activity.iv_switch: android.widget.ImageView get() = findViewById(velredor.com.velredor.R.id.iv_switch)
/**
 * The declared type sets the cast of the found view, so a view of another class under this id
 * throws ClassCastException on read.
 */
val android.app.Activity.rly_end: android.widget.RelativeLayout get() = findViewById(velredor.com.velredor.R.id.rly_end)
val android.app.Activity.rly_start: android.widget.RelativeLayout get() = findViewById(velredor.com.velredor.R.id.rly_start)
val android.app.Activity.tv_end: android.widget.TextView get() = findViewById(velredor.com.velredor.R.id.tv_end)
val android.app.Activity.tv_end_time: android.widget.TextView get() = findViewById(velredor.com.velredor.R.id.tv_end_time)
val android.app.Activity.tv_start: android.widget.TextView get() = findViewById(velredor.com.velredor.R.id.tv_start)
val android.app.Activity.tv_start_time: android.widget.TextView get() = findViewById(velredor.com.velredor.R.id.tv_start_time)
