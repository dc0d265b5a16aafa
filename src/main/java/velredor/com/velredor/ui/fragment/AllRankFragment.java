/*
 * Shows a fixed three-column grid of chart categories with a title bar and a back button. Callers
 * fill topCates and set title before the view is created. createView inflates the layout, and
 * initViews reads both values once and hands the list object to AllRankAdapter, so a title change
 * made later is not shown.
 */
package velredor.com.velredor.ui.fragment;

import android.graphics.Rect;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import velredor.com.velredor.R;
import velredor.com.baselib.weiget.SRecyclerView;
import velredor.com.velredor.ui.adapter.AllRankAdapter;
import velredor.com.baselib.base.BaseFragment;
import velredor.com.baselib.util.AppUtils;

import com.velredor.android.baapi.bean.cloudmusic.TopCate;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class AllRankFragment extends BaseFragment {

    public List<TopCate.CloudToplistSet> topCates = new ArrayList<>();
    public String title;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_ba_music_album_list, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        SRecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        // The span count of 3 must match the modulo 3 and the row test in the decoration below, or
        // the column spacing shifts.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int pos = parent.getChildAdapterPosition(view);
                // Adapter position modulo 3 gives the column. The left column gets 2dp on its
                // right, the middle column 1dp on each side, and the right column 2dp on its left,
                // so each gap between columns totals 3dp. Position 4 is the middle column, so it
                // gets 1dp left and right.
                switch (pos % 3) {
                    case 0:
                        outRect.right = AppUtils.dpToPxInt(2);
                        break;
                    case 1:
                        outRect.left = AppUtils.dpToPxInt(1);
                        outRect.right = AppUtils.dpToPxInt(1);
                        break;
                    default:
                        outRect.left = AppUtils.dpToPxInt(2);
                        break;
                }
                // Positions 0 to 2 form the first row and get a 7dp top gap, and every later row
                // gets 26dp, so position 4 gets 26dp.
                if (pos > 2) {
                    outRect.top = AppUtils.dpToPxInt(26);
                } else {
                    outRect.top = AppUtils.dpToPxInt(7);
                }
            }
        });
        recyclerView.setAdapter(new AllRankAdapter(topCates));
        SmartRefreshLayout refreshLayout = view.findViewById(R.id.refresh_layout);
        // Pull-to-refresh and load-more are both turned off, so this layout adds no refresh or
        // paging behaviour.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);


        view.findViewById(R.id.iv_back).setOnClickListener(this::onBackClick);
        TextView titleView = view.findViewById(R.id.tv_title);
        titleView.setText(title);
    }


    private void onBackClick(View view) {
        activity.onBackPressed();
    }


}
