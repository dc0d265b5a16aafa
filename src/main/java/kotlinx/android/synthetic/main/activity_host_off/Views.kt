// Stands in for the Kotlin Android Extensions synthetic views of layout activity_host_off (plugin removed in Kotlin 1.8).
package kotlinx.android.synthetic.main.activity_host_off

/**
 * Each getter searches the view tree anew; a null result fails the non-null type with an
 * exception.
 */
val android.app.Activity.layout_off: android.widget.LinearLayout get() = findViewById(velredor.com.velredor.R.id.layout_off)
val android.app.Activity.layout_on: android.widget.LinearLayout get() = findViewById(velredor.com.velredor.R.id.layout_on)
val android.app.Activity.tv_off: android.widget.TextView get() = findViewById(velredor.com.velredor.R.id.tv_off)
val android.app.Activity.tv_on: android.widget.TextView get() = findViewById(velredor.com.velredor.R.id.tv_on)
val android.app.Activity.tv_restart: android.widget.TextView get() = findViewById(velredor.com.velredor.R.id.tv_restart)
