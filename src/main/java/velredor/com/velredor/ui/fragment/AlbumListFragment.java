/*
 * Shows a given list of cloud radio album sets in a three-column grid, with a back button and a
 * title. The caller must set the public title and albums fields before the view is created,
 * because createView reads them once through initViews and hands the albums list object to the
 * adapter. Pull-to-refresh and load-more are both turned off, so the grid shows only what was
 * passed in.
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
import velredor.com.velredor.adapter.CloudRadioAdapter;
import velredor.com.baselib.base.BaseFragment;
import velredor.com.baselib.util.AppUtils;
import velredor.com.baselib.weiget.SRecyclerView;

import com.velredor.android.baapi.bean.albumSet.CloudRadioSet;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class AlbumListFragment extends BaseFragment {
    public String title;
    public List<CloudRadioSet> albums = new ArrayList<>();

    private void initViews(View rootView) {
        SRecyclerView recyclerView = (SRecyclerView) rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int pos = parent.getChildAdapterPosition(view);
                // The column is the adapter position modulo 3. Column 0 gets 2dp on the right,
                // column 1 gets 1dp on each side, and column 2 gets 2dp on the left. Each gap
                // between columns is then 3dp (2+1 and 1+2), and every column gives up 2dp in
                // total, so the cells stay equal in width.
                int itemPos = pos % 3;
                if (itemPos == 0) {
                    outRect.right = AppUtils.dpToPxInt(2.0F);
                } else if (itemPos == 1) {
                    outRect.right = AppUtils.dpToPxInt(1.0F);
                    outRect.left = AppUtils.dpToPxInt(1.0F);
                } else {
                    outRect.left = AppUtils.dpToPxInt(2.0F);
                }

                // Positions 0 to 2 form the first row, which gets 7dp above it. Every later row is
                // spaced 26dp from the row above.
                if (pos > 2) {
                    outRect.top = AppUtils.dpToPxInt(26.0F);
                } else {
                    outRect.top = AppUtils.dpToPxInt(7.0F);
                }


            }
        });
        recyclerView.setAdapter(new CloudRadioAdapter(albums));

        SmartRefreshLayout refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        rootView.findViewById(R.id.iv_back).setOnClickListener(v->{
            activity.onBackPressed();
        });
        ((TextView)rootView.findViewById(R.id.tv_title)).setText(title);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.fragment_ba_music_album_list, container, false);
        initViews(rootView);
        return rootView;
    }


}
