// Stands in for the Kotlin Android Extensions synthetic views of layout fragment_family_cinema (plugin removed in Kotlin 1.8).
package kotlinx.android.synthetic.main.fragment_family_cinema

/**
 * Each read calls requireView, which throws IllegalStateException while the Fragment has no view,
 * then searches that view for the id again, since nothing is cached.
 */
val androidx.fragment.app.Fragment.rl_app: android.widget.RelativeLayout get() = requireView().findViewById(velredor.com.velredor.R.id.rl_app)
val androidx.fragment.app.Fragment.rl_effect: android.widget.RelativeLayout get() = requireView().findViewById(velredor.com.velredor.R.id.rl_effect)
val androidx.fragment.app.Fragment.rl_src: android.widget.RelativeLayout get() = requireView().findViewById(velredor.com.velredor.R.id.rl_src)
val androidx.fragment.app.Fragment.rl_volume: android.widget.RelativeLayout get() = requireView().findViewById(velredor.com.velredor.R.id.rl_volume)
/**
 * The declared type sets the cast of the found view, so tv_app and tv_src must be TextViews in the
 * layout or a read throws ClassCastException.
 */
val androidx.fragment.app.Fragment.tv_app: android.widget.TextView get() = requireView().findViewById(velredor.com.velredor.R.id.tv_app)
val androidx.fragment.app.Fragment.tv_src: android.widget.TextView get() = requireView().findViewById(velredor.com.velredor.R.id.tv_src)
