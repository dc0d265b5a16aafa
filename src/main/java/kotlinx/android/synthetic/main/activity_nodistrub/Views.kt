// Stands in for the Kotlin Android Extensions synthetic views of layout activity_nodistrub (plugin removed in Kotlin 1.8).
package kotlinx.android.synthetic.main.activity_nodistrub

/**
 * ly_content also exists in activity_text; only one of them can be imported unaliased.
 */
val android.app.Activity.ly_content: android.widget.LinearLayout get() = findViewById(velredor.com.velredor.R.id.ly_content)
val android.app.Activity.recycler_view: velredor.com.baselib.weiget.SRecyclerView get() = findViewById(velredor.com.velredor.R.id.recycler_view)
