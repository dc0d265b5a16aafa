// Stands in for the Kotlin Android Extensions synthetic views of layout item_device_user (plugin removed in Kotlin 1.8).
package kotlinx.android.synthetic.main.item_device_user.view

/**
 * Searches below the given view, so call it on the item row, not the activity.
 */
val android.view.View.tv_remove_user: android.widget.TextView get() = findViewById(velredor.com.velredor.R.id.tv_remove_user)
val android.view.View.tv_user_phone: android.widget.TextView get() = findViewById(velredor.com.velredor.R.id.tv_user_phone)
