// Stands in for the Kotlin Android Extensions synthetic views of layout activity_host_bind_info2 (plugin removed in Kotlin 1.8).
package kotlinx.android.synthetic.main.activity_host_bind_info2

/**
 * Each property calls findViewById on every read and caches nothing, so it works only on an
 * Activity whose content view holds this layout.
 */
val android.app.Activity.add_user: android.widget.TextView get() = findViewById(velredor.com.velredor.R.id.add_user)
/**
 * The declared type sets the cast of findViewById's generic result, so a view of another class
 * under this id throws ClassCastException when read; here bind_button is a TextView, while the
 * activity_device_users package types the same id as a Button.
 */
val android.app.Activity.bind_button: android.widget.TextView get() = findViewById(velredor.com.velredor.R.id.bind_button)
val android.app.Activity.bind_phone_layout: android.widget.LinearLayout get() = findViewById(velredor.com.velredor.R.id.bind_phone_layout)
val android.app.Activity.mine_device: android.widget.TextView get() = findViewById(velredor.com.velredor.R.id.mine_device)
/**
 * refresh_layout is the SmartRefreshLayout of that library, not a platform view.
 */
val android.app.Activity.refresh_layout: com.scwang.smart.refresh.layout.SmartRefreshLayout get() = findViewById(velredor.com.velredor.R.id.refresh_layout)
val android.app.Activity.share_users_layout: android.widget.LinearLayout get() = findViewById(velredor.com.velredor.R.id.share_users_layout)
val android.app.Activity.tv_bind_hint: android.widget.TextView get() = findViewById(velredor.com.velredor.R.id.tv_bind_hint)
val android.app.Activity.tv_bind_info: android.widget.TextView get() = findViewById(velredor.com.velredor.R.id.tv_bind_info)
val android.app.Activity.unbind_button: android.widget.TextView get() = findViewById(velredor.com.velredor.R.id.unbind_button)
val android.app.Activity.user_list: androidx.recyclerview.widget.RecyclerView get() = findViewById(velredor.com.velredor.R.id.user_list)
val android.app.Activity.user_phone: android.widget.TextView get() = findViewById(velredor.com.velredor.R.id.user_phone)
