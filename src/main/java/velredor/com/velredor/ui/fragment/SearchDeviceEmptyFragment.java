/*
 * Shown when a device search finds nothing: it lists likely causes and offers two retry paths,
 * tapping the continue text or pulling to refresh, both of which post a FindDeviceEvent to
 * EventBus subscribers. onViewCreated runs initViews before bindClicks because the click binding
 * needs continueText to be set.
 */
package velredor.com.velredor.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import velredor.com.velredor.R;
import velredor.com.velredor.event.home.FindDeviceEvent;
import velredor.com.velredor.ui.view.SearchHeader;
import velredor.com.baselib.base.BaseFragment;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;

public class SearchDeviceEmptyFragment extends BaseFragment {

    private TextView failCauseText;
    private SmartRefreshLayout refreshLayout;
    private TextView continueText;

    private void requestDeviceSearch() {
        EventBus.getDefault().post(new FindDeviceEvent());
    }

    private void bindClicks() {
        // Tapping continue and pulling to refresh share one method, so both retries post the same
        // event.
        continueText.setOnClickListener(view -> requestDeviceSearch());
    }

    private void initViews(View v) {
        failCauseText = v.findViewById(R.id.fail_cause_tv);
        failCauseText.setText("未搜索到设备，原因诊断:\n" +
                "1、设备未连接到WIFI;\n" +
                "2、设备与手机连接的WIFI不相同;\n" +
                "3、点击\"继续\"或下拉刷新,再次进行搜索;\n");

        refreshLayout = v.findViewById(R.id.refresh_layout);
        refreshLayout.setRefreshHeader(new SearchHeader(getContext()));
        // Only the pull gesture is used, as a retry trigger; there is no paging here.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(refreshLayout -> requestDeviceSearch());
        continueText = v.findViewById(R.id.continue_tv);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initViews(view);
        bindClicks();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {

        return inflater.inflate(R.layout.fragment_seerch_device_empty, container, false);

    }
}
