// Stands in for the Kotlin Android Extensions synthetic views of layout activity_host_reset (plugin removed in Kotlin 1.8).
package kotlinx.android.synthetic.main.activity_host_reset

/**
 * Valid only after setContentView with this layout; before it the lookup finds nothing and throws.
 */
val android.app.Activity.tv_reset: android.widget.TextView get() = findViewById(velredor.com.velredor.R.id.tv_reset)
val android.app.Activity.tv_reset_all: android.widget.TextView get() = findViewById(velredor.com.velredor.R.id.tv_reset_all)
