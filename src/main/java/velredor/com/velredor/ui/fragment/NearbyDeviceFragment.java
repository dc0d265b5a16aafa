/*
 * Shows whether Wi-Fi is connected and swaps the child content between a no-Wi-Fi page, a nearby
 * device list and a no-device page. The wifiState field records which page is showing, so the
 * child is replaced only when the state actually changes. Updates come from the search host
 * manager's Wi-Fi listener and from EventBus events. A refresh event re-reads the network, a
 * device-not-found event moves from the list to the empty page, and a find event moves back. The
 * listener and the bus registration are both added in onViewCreated and both released in
 * onDestroyView.
 */
package velredor.com.velredor.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import velredor.com.velredor.R;
import velredor.com.velredor.event.DeviceNotFindEvent;
import velredor.com.velredor.event.RefreshWifiInfo;
import velredor.com.velredor.event.home.FindDeviceEvent;
import velredor.com.velredor.helper.SearchHostManager;
import velredor.com.baselib.base.BaseFragment;
import velredor.com.baselib.util.NetworkUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NearbyDeviceFragment extends BaseFragment implements SearchHostManager.WifiStateChangeListener {
    // 1: no wifi, 2: device list, 3: no device found
    private int wifiState;
    private TextView hintTv;

    /**
     * Replaces whatever fragment sits in resId with the given one, and pushes the change onto the
     * back stack only when asked to.
     */
    private void switchContent(Fragment to, int resId, boolean addToBackStack) {
        FragmentTransaction fragmentTransaction = this.getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(resId, to);
        if (addToBackStack) {
            fragmentTransaction.addToBackStack(null);
        }

        // Committing while allowing state loss lets a swap triggered by a listener or event go
        // through even after the host has saved its state; such a swap is then not kept on
        // restore.
        fragmentTransaction.commitAllowingStateLoss();
        // The new child is marked as visible to the user straight away.
        to.setUserVisibleHint(true);
    }

    /**
     * wifiState starts at 0, which matches no page, so the first call always installs either the
     * list or the no-Wi-Fi page.
     */
    private void refreshWifiState() {
        if (NetworkUtils.isWifiConnected()) {
            String ssid = NetworkUtils.getWifiSsid();
            // An empty or null SSID is replaced by a fixed unknown-network label before it goes
            // into the hint.
            ssid = TextUtils.isEmpty(ssid) ? "未知的网络" : ssid;
            this.hintTv.setText(ssid + " 连接成功");
            // Repeated refreshes while connected only update the hint text. From state 3 (empty
            // page), however, a refresh on Wi-Fi sets state 2 and puts a fresh list back in place
            // of the empty page.
            if (this.wifiState != 2) {
                this.wifiState = 2;
                this.switchContent(new NearbyDeviceListFragment(), R.id.content_view, false);
            }
        } else {
            this.hintTv.setText("局域网自动扫描，搜索附近的设备");
            if (this.wifiState != 1) {
                this.wifiState = 1;
                NoWifiFragment noWifiFragment = new NoWifiFragment();
                this.switchContent(noWifiFragment, R.id.content_view, false);
            }
        }

    }

    private void initViews(View view) {
        this.hintTv = view.findViewById(R.id.hint_tv);
    }

    private void registerWifiListener() {
        SearchHostManager.Companion.getInstance().addOnWifiStateChangeListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.initViews(view);
        // The hint view must be found before the first refresh. The page is also set here, before
        // the listener is registered, so the correct page shows even if no Wi-Fi change ever
        // arrives.
        this.refreshWifiState();
        this.registerWifiListener();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onWifiStateChanged() {
        this.refreshWifiState();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_nearby_device, container, false);
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void findDevice(FindDeviceEvent ev) {
        // A found device matters only while the empty page is showing; while in state 1 (no Wi-Fi)
        // or state 2 (list) the event is ignored.
        if (this.wifiState == 3) {
            this.wifiState = 2;
            this.switchContent(new NearbyDeviceListFragment(), R.id.content_view, false);
        }

    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void notify(RefreshWifiInfo ev) {
        this.refreshWifiState();
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void switchDeviceEmpty(DeviceNotFindEvent ev) {
        // Only the list page gives way to the empty page; with no Wi-Fi (state 1) the no-Wi-Fi
        // page stays.
        if (this.wifiState == 2) {
            this.wifiState = 3;
            this.switchContent(new SearchDeviceEmptyFragment(), R.id.content_view, false);
        }

    }

    @Override
    public void onDestroyView() {
        // Both registrations are removed here, mirroring onViewCreated, so no callback updates
        // hintTv or the child pages after the view is gone.
        SearchHostManager.Companion.getInstance().removeOnWifiStateChangeListener(this);
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
