// Stands in for the Kotlin Android Extensions synthetic views of layout activity_host_setting (plugin removed in Kotlin 1.8).
package kotlinx.android.synthetic.main.activity_host_setting

/**
 * Typed SRecyclerView, while other layouts' recycler_view is a plain RecyclerView.
 */
val android.app.Activity.recycler_view: velredor.com.baselib.weiget.SRecyclerView get() = findViewById(velredor.com.velredor.R.id.recycler_view)
