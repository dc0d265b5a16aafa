// Stands in for the Kotlin Android Extensions synthetic views of layout fragment_recyclerview (plugin removed in Kotlin 1.8).
package kotlinx.android.synthetic.main.fragment_recyclerview

/**
 * These names also exist on Activity in other packages; the receiver type picks one.
 */
val androidx.fragment.app.Fragment.recycler_view: velredor.com.baselib.weiget.SRecyclerView get() = requireView().findViewById(velredor.com.velredor.R.id.recycler_view)
val androidx.fragment.app.Fragment.refresh_layout: com.scwang.smart.refresh.layout.SmartRefreshLayout get() = requireView().findViewById(velredor.com.velredor.R.id.refresh_layout)
