// Stands in for the Kotlin Android Extensions synthetic views of layout activity_text (plugin removed in Kotlin 1.8).
package kotlinx.android.synthetic.main.activity_text

/**
 * Same name as in activity_nodistrub; the import decides which layout it reads.
 */
val android.app.Activity.ly_content: android.widget.LinearLayout get() = findViewById(velredor.com.velredor.R.id.ly_content)
val android.app.Activity.tv_content: android.widget.TextView get() = findViewById(velredor.com.velredor.R.id.tv_content)
