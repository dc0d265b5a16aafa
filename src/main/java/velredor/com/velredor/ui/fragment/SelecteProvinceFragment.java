/*
 * Shows a list of areas received through a sticky StartSelectProvince event and hands the user's
 * pick back over the event bus. createView registers with EventBus before building the list, so an
 * already posted sticky event can fill areas and selectedArea before the adapter is made. Picking
 * an area or pressing back closes the screen through the activity.
 */
package velredor.com.velredor.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import velredor.com.velredor.R;
import velredor.com.velredor.event.StartSelectProvince;
import velredor.com.baselib.weiget.SRecyclerView;
import velredor.com.velredor.ui.adapter.SelecteProvinceAdapter;
import velredor.com.baselib.base.BaseFragment;
import velredor.com.baselib.util.AppUtils;

import com.velredor.android.baapi.bean.Area;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelecteProvinceFragment extends BaseFragment {


    private List<Area> areas;
    private Area selectedArea;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_select_province, container, false);
        // Must run before initView. Registering delivers any pending sticky StartSelectProvince to
        // initData, and the adapter below reads the fields that initData sets.
        EventBus.getDefault().register(this);
        initView(view);
        return view;
    }

    private void initView(View view) {
        SRecyclerView recycerView = view.findViewById(R.id.recyclerview);
        recycerView.setDivider(R.color.line_groy, 1, AppUtils.dpToPxInt(19.0F), AppUtils.dpToPxInt(19.0F));
        // The adapter receives areas and selectedArea as they are at this moment; if no sticky
        // event has arrived yet, both are still null.
        recycerView.setAdapter(new SelecteProvinceAdapter(areas, selectedArea, this::onAreaSelected));
        view.findViewById(R.id.back_iv).setOnClickListener(this::onBackClick);
    }

    private void onAreaSelected(Area area) {
        // Posts the Area object itself, so it reaches subscribers that take an Area; the screen
        // then closes.
        EventBus.getDefault().post(area);
        activity.onBackPressed();
    }

    private void onBackClick(View v) {
        activity.onBackPressed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void initData(StartSelectProvince event) {
        areas = event.areaDatas;
        selectedArea = event.selected;
        // Removing the sticky event stops a later registration from receiving the same list and
        // selection again.
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in createView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
