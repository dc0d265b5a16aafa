package velredor.com.velredor.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import velredor.com.velredor.R;
import velredor.com.velredor.adapter.AreaAdapter;
import velredor.com.velredor.event.StartSelectProvince;
import velredor.com.baselib.base.BaseFragment;
import velredor.com.baselib.util.AppUtils;
import velredor.com.baselib.weiget.SRecyclerView;

import com.velredor.android.baapi.bean.Area;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProvincePickerFragment extends BaseFragment {

    private List<Area> areas;
    private Area selectedArea;

    private void initRecyclerView(View rootView) {
        SRecyclerView areaRecyclerView = (SRecyclerView) rootView.findViewById(R.id.recyclerview);
        areaRecyclerView.setDivider(R.color.line_groy, 1, AppUtils.dpToPxInt(19.0F), AppUtils.dpToPxInt(19.0F));
        // A pick posts the chosen area and closes the picker, so the listener gets exactly one
        // result.
        areaRecyclerView.setAdapter(new AreaAdapter(areas, selectedArea, area -> {
            EventBus.getDefault().post(area);
            activity.onBackPressed();
        }));

        rootView.findViewById(R.id.back_iv).setOnClickListener(v -> activity.onBackPressed());
    }


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_select_province, container, false);
        // 初始化列表
        initRecyclerView(view);
        return view;
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void initData(StartSelectProvince event) {
        this.areas = event.areaDatas;
        this.selectedArea = event.selected;

        // The sticky event is removed once consumed so a later picker does not reuse stale areas.
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate lets the sticky event fill areas before createView builds the
        // adapter with them.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
