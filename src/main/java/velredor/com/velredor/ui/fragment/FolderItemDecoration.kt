/*
 * Spaces the items of a three-column grid in dp: 15 dp above the first row and 29 dp above later
 * rows, with each column's left and right margins adding up to 45 dp.
 */
package velredor.com.velredor.ui.fragment

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import velredor.com.baselib.util.AppUtils

class FolderItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildAdapterPosition(view)

        // Positions 0 to 2 form the first row. Position 4 is in column 1, so it gets 29 dp top, 23
        // dp left and 22 dp right. NO_POSITION (-1) gives -1 % 3 = -1, which falls into the last
        // branch.
        if(position>2){
            outRect.top = AppUtils.dpToPxInt(29f)
        }else{
            outRect.top = AppUtils.dpToPxInt(15f)
        }
        if(position%3==0){
            outRect.left = AppUtils.dpToPxInt(20f)
            outRect.right = AppUtils.dpToPxInt(25f)
        }else if(position%3==1){
            outRect.left = AppUtils.dpToPxInt(23f)
            outRect.right = AppUtils.dpToPxInt(22f)
        }else{
            outRect.left = AppUtils.dpToPxInt(25f)
            outRect.right = AppUtils.dpToPxInt(20f)
        }
    }
}
