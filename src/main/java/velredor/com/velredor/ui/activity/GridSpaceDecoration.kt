package velredor.com.velredor.ui.activity

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import velredor.com.baselib.util.AppUtils

/**
 * Even gaps between the cells of a grid: space (17dp unless given) between columns and below each
 * row, none at the outer edges.
 */
class GridSpaceDecoration(private val space: Int = AppUtils.dpToPxInt(17f)) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Any layout manager other than a grid counts as one column, which gets no side offsets.
        val spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        val column = parent.getChildAdapterPosition(view) % spanCount
        // The left and right offsets of each cell add up to about space / spanCount. With
        // spanCount 3 and space 17, column 0 gets 0 and 12, column 1 gets 5 and 6, and column 2
        // gets 11 and 0, so each gap is 12 + 5 or 6 + 11 = 17.
        outRect.left = column * space / spanCount
        outRect.right = space - (column + 1) * space / spanCount
        outRect.bottom = space
    }
}
