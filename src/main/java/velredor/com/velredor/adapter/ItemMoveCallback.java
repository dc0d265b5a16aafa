/*
 * Lets ItemTouchHelper reorder a vertical list by dragging. Rows move only up or down, swiping
 * does nothing, and long-press dragging is off, so a drag starts only when code asks for it. Each
 * step of a drag moves the views in the adapter and then reports both positions to the listener;
 * the backing data changes only if the listener reorders it.
 */
package velredor.com.velredor.adapter;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class ItemMoveCallback extends ItemTouchHelper.Callback {

    private OnItemMoveListener listener;

    public ItemMoveCallback(OnItemMoveListener listener) {
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // 方向标志
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        // 不支持侧滑
        int swipeFlags = 0;
        return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int sourcePosition = source.getAdapterPosition();
        int targetPosition = target.getAdapterPosition();
        // Only the views are moved here. Returning true tells ItemTouchHelper the move was
        // accepted.
        recyclerView.getAdapter().notifyItemMoved(sourcePosition, targetPosition);
        listener.onItemMoved(sourcePosition, targetPosition);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // With long-press off, a drag begins only when code calls startDrag on the
        // ItemTouchHelper.
        return false;
    }

    public interface OnItemMoveListener {
        void onItemMoved(int source, int target);
    }
}
