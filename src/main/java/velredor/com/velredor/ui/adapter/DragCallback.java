/*
 * Lets RecyclerView rows be dragged up and down through ItemTouchHelper and reports each step to a
 * listener. Swiping is switched off and long-press dragging is disabled, so a drag begins only
 * when the owning ItemTouchHelper is asked to start one.
 */
package velredor.com.velredor.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

public class DragCallback extends ItemTouchHelper.Callback {

    private ItemMoveListener listener;

    public DragCallback(ItemMoveListener listener) {
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView,
                                RecyclerView.ViewHolder viewHolder
    ) {
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        final int swipeFlags = 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView,
                          RecyclerView.ViewHolder srcHolder,
                          RecyclerView.ViewHolder targetHolder
    ) {
        final int fromPos = srcHolder.getAdapterPosition();
        final int toPos = targetHolder.getAdapterPosition();

        // The adapter is notified first and the listener second. This callback moves no data
        // itself, so the listener must reorder the backing list to match.
        recyclerView.getAdapter().notifyItemMoved(fromPos, toPos);
        listener.onItemMove(fromPos, toPos);
        // Returning true tells ItemTouchHelper that the move took place, so dragging continues
        // from the new position.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder srcHolder, int direction) {

    }


    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    public interface ItemMoveListener {
        void onItemMove(int fromPos, int toPos);
    }

}
