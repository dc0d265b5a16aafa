// Stands in for the Kotlin Android Extensions synthetic views of layout fragment_major_setup (plugin removed in Kotlin 1.8).
package kotlinx.android.synthetic.main.fragment_major_setup

/**
 * Fragment getters need the view to be created; earlier or later reads throw.
 */
val androidx.fragment.app.Fragment.rl_common: android.widget.RelativeLayout get() = requireView().findViewById(velredor.com.velredor.R.id.rl_common)
val androidx.fragment.app.Fragment.rl_ktv: android.widget.RelativeLayout get() = requireView().findViewById(velredor.com.velredor.R.id.rl_ktv)
