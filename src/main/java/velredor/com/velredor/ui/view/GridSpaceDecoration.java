package velredor.com.velredor.ui.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing for a grid of chips: each cell gets 17dp below it, as the room-name grids have.
 */
public class GridSpaceDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = (int) (17 * view.getResources().getDisplayMetrics().density + 0.5f);
    }
}
