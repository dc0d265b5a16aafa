/*
 * Shows a three-column grid of the entries in topList under the text in title. Both public fields
 * must be set before the view is created, because initViews reads them only once. An item
 * decoration spaces the grid by column and by row. Pull-to-refresh and load-more are both turned
 * off, so the list shows only what was passed in. The back button hands control to the host
 * activity.
 */
package velredor.com.velredor.ui.fragment;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import velredor.com.velredor.R;
import velredor.com.velredor.adapter.KidAlbumAdapter3;
import velredor.com.baselib.base.BaseFragment;
import velredor.com.baselib.util.AppUtils;
import velredor.com.baselib.weiget.SRecyclerView;

import com.velredor.android.baapi.bean.cloudmusic.TopCate;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class AlbumListFragment3 extends BaseFragment {
    private static final int COLUMN_NUMBER = 3;
    /**
     * Filled by the caller before createView runs; the adapter is built from this list in
     * initViews.
     */
    public List<TopCate.CloudToplistSet> topList = new ArrayList<>();
    public String title;

    private void initViews(View view) {
        SRecyclerView recyclerView = (SRecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), COLUMN_NUMBER));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int childAdapterPosition = parent.getChildAdapterPosition(view);
                // Column index of the child; for example, position 4 in three columns gives
                // remainder 1, the middle column.
                int remainder = childAdapterPosition % COLUMN_NUMBER;
                // The left column gets 2dp on the right, the middle column 1dp on each side, and
                // the right column 2dp on the left, so each gap between neighbouring columns is
                // 3dp.
                if (remainder == 0) {
                    outRect.right = AppUtils.dpToPxInt(2f);
                } else if (remainder == 1) {
                    outRect.left = AppUtils.dpToPxInt(1f);
                    outRect.right = AppUtils.dpToPxInt(1f);
                } else {
                    outRect.left = AppUtils.dpToPxInt(2f);
                }
                // Positions 0 to 2 form the first row and get a small top margin; every later row
                // gets 26dp to separate it from the row above.
                if (childAdapterPosition <= COLUMN_NUMBER - 1) {
                    // 第一行
                    outRect.top = AppUtils.dpToPxInt(7f);
                } else {
                    outRect.top = AppUtils.dpToPxInt(26f);
                }
            }
        });
        KidAlbumAdapter3 adapter = new KidAlbumAdapter3(topList);
        recyclerView.setAdapter(adapter);
        SmartRefreshLayout loadMoreListItemView = (SmartRefreshLayout) view.findViewById(R.id.refresh_layout);
        // Both gestures are off, so the refresh layout only wraps the list.
        loadMoreListItemView.setEnableRefresh(false);
        loadMoreListItemView.setEnableLoadMore(false);
        // 返回按钮
        view.findViewById(R.id.iv_back).setOnClickListener(item -> activity.onBackPressed());
        ((TextView) view.findViewById(R.id.tv_title)).setText(title);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup viewGroup) {
        View view = inflater.inflate(R.layout.fragment_ba_music_album_list, viewGroup, false);
        initViews(view);
        return view;
    }
}
