// Stands in for the Kotlin Android Extensions synthetic views of layout fragment_tone (plugin removed in Kotlin 1.8).
package kotlinx.android.synthetic.main.fragment_tone

val androidx.fragment.app.Fragment.tab_layout: com.google.android.material.tabs.TabLayout get() = requireView().findViewById(velredor.com.velredor.R.id.tab_layout)
/**
 * Read only after the view exists; requireView throws otherwise.
 */
val androidx.fragment.app.Fragment.vp: androidx.viewpager.widget.ViewPager get() = requireView().findViewById(velredor.com.velredor.R.id.vp)
