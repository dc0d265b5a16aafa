// Stands in for the Kotlin Android Extensions synthetic views of layout activity_device_users (plugin removed in Kotlin 1.8).
package kotlinx.android.synthetic.main.activity_device_users

/**
 * Looked up on every access; a missing id or a view of another type throws when read.
 */
val android.app.Activity.bind_button: android.widget.Button get() = findViewById(velredor.com.velredor.R.id.bind_button)
val android.app.Activity.recycler_view: androidx.recyclerview.widget.RecyclerView get() = findViewById(velredor.com.velredor.R.id.recycler_view)
val android.app.Activity.tv_top_hint: android.widget.TextView get() = findViewById(velredor.com.velredor.R.id.tv_top_hint)
