/*
 * Shows a caller-supplied list of radio sets in a three-column grid under a title bar with a back
 * button. Callers set radios and title before the view is built, because the adapter is created
 * from radios and the title text is set only once, in initViews. Pull-to-refresh and load-more are
 * both switched off, so the list never reloads itself.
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
import velredor.com.velredor.ui.adapter.MusicRadioAdapter;
import velredor.com.baselib.base.BaseFragment;
import velredor.com.baselib.util.AppUtils;

import com.velredor.android.baapi.bean.albumSet.CloudRadioSet;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class MusicRadiosFragment extends BaseFragment {

    /**
     * Given to the adapter in initViews, so assigning a new list to this field afterwards does not
     * reach the adapter.
     */
    public List<CloudRadioSet> radios = new ArrayList<>();
    public String title;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        final View root = inflater.inflate(R.layout.fragment_ba_music_album_list, parent, false);
        initViews(root);
        return root;
    }

    private void initViews(View root) {
        final SRecyclerView recyclerView = root.findViewById(R.id.recyclerview);

        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int pos = parent.getChildAdapterPosition(view);
                // Column from adapter position: position 4 gives 4 % 3 = 1, the middle column,
                // which gets 1dp on each side. The outer columns get 2dp on their inner side, so
                // each gap between cells totals 3dp.
                int start = pos % 3;
                if (start == 0) {
                    outRect.right = AppUtils.dpToPxInt(2.0F);
                } else if (start == 1) {
                    outRect.right = AppUtils.dpToPxInt(1.0F);
                    outRect.left = AppUtils.dpToPxInt(1.0F);
                } else {
                    outRect.left = AppUtils.dpToPxInt(2.0F);
                }
                // Positions 0 to 2 form the first row and get a 7dp top margin; every later row
                // gets 26dp.
                if (pos > 2) {
                    outRect.top = AppUtils.dpToPxInt(26.0F);
                } else {
                    outRect.top = AppUtils.dpToPxInt(7.0F);
                }
            }
        });


        recyclerView.setAdapter(new MusicRadioAdapter(radios));


        SmartRefreshLayout refreshLayout = root.findViewById(R.id.refresh_layout);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);

        root.findViewById(R.id.iv_back).setOnClickListener(this::onBackClicked);
        ((TextView) root.findViewById(R.id.tv_title)).setText(title);
    }


    /**
     * Hands back navigation to the host activity.
     */
    private void onBackClicked(View v) {
          activity.onBackPressed();

    }

}
