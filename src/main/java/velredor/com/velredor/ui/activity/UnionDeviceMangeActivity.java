/*
 * Manages cascading of several hosts passed as JSON in the "hostList" extra. onCreate parses the
 * list and closes at once if it is empty, otherwise it builds the list and one title button that
 * either quits or enables cascading, based on adapter.isCascading. Enabling sends one shared
 * Cascade config over LAN to each host, and quitting sends enable="false" to each client of the
 * cascade host. The per-host results are passed as an array to checkEnableResults or
 * checkQuitResults, and a false outcome is turned into an exception so the error callback shows
 * the toast. A failed enable also quits all listed clients, and a NotifyCascade event shows one
 * prompt whose dismissal closes the screen.
 */
package velredor.com.velredor.ui.Activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import velredor.com.velredor.R;
import velredor.com.velredor.api.builder.BaApiRepositoryBuilder;
import velredor.com.velredor.ui.View.SRecyclerView;
import velredor.com.velredor.ui.adapter.DeviceUnionMangeAdapter;
import velredor.com.baselib.base.BaseActivity;
import velredor.com.baselib.util.ToastUtils;
import velredor.com.baselib.weiget.DialogFactroy;

import com.alibaba.fastjson.JSON;
import com.velredor.android.baapi.bean.Cascade;
import com.velredor.android.baapi.bean.hostchannel.Host;
import com.velredor.android.baapi.event.NotifyCascade;

import io.reactivex.f_2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UnionDeviceMangeActivity extends BaseActivity {

    private List<Host> hostList = new ArrayList<>();

    private DeviceUnionMangeAdapter adapter;

    private TextView littleTitle;

    private Dialog promptDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_union_device_mange);

        // Must run before initViews, because the adapter is built on hostList.
        loadHostList();
        if (hostList.isEmpty()) {
            finish();
            return;
        }
        initViews();
        initListeners();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void loadHostList() {
        String hostListString = getIntent().getStringExtra("hostList");
        // A missing extra gives null from parseArray, which leaves the list empty.
        List<Host> parsed = JSON.parseArray(hostListString, Host.class);
        if (parsed != null) {
            hostList.addAll(parsed);
        }
    }

    private void initViews() {
        TextView title = find(R.id.tv_title);
        title.setText("级联管理");

        littleTitle = find(R.id.tv_little_title);

        SRecyclerView recyclerView = find(R.id.recyclerview);
        adapter = new DeviceUnionMangeAdapter(hostList, this::showQuitDialog);
        recyclerView.setAdapter(adapter);
        // The chosen text is later compared as a string in onUnionToggleClick, so both literals
        // there and here must stay identical.
        littleTitle.setText(adapter.isCascading() ? "退出级联" : "开启级联");
    }

    private void initListeners() {
        View back = find(R.id.iv_back);
        back.setOnClickListener(this::onBackClick);

        littleTitle.setOnClickListener(this::onUnionToggleClick);
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onUnionToggleClick(View v) {
        if ("退出级联".equals(littleTitle.getText().toString())) {
            // When no cascade host is found, the tap does nothing.
            Host host = adapter.findCascadeHost();
            if (host != null) {
                showQuitDialog(host);
            }
        } else {
            List<Host> hosts = adapter.getCascadeHosts();
            // Cascading needs at least two hosts, so one or none only shows a toast.
            if (hosts.size() < 2) {
                ToastUtils.show("开启级联至少需要2台主机");
            } else {
                enableCascade(hosts);
            }
        }
    }

    /**
     * 显示退出级联的对话框
     */
    private void showQuitDialog(Host host) {
        new DialogFactroy.Builder().setTitle("确定要退出级联吗？")
                .setClickListener((dialogInterface1, i1) -> onQuitConfirmed(host, dialogInterface1, i1))
                .build(this)
                .showPromptDialog();
    }

    private void onQuitConfirmed(Host host, DialogInterface dialogInterface1, int i1) {
        // Only the positive button quits; any other button just closes the dialog.
        if (i1 == DialogInterface.BUTTON_POSITIVE) {
            quitCascade(host.cascadeClients);
        }
    }

    /**
     * 退出级联
     */
    @SuppressWarnings("unchecked")
    private void quitCascade(List<Cascade.Client> clients) {
        // With no clients, a failure toast is shown and no request is sent.
        if (clients == null || clients.isEmpty()) {
            ToastUtils.show("退出失败");
            return;
        }
        showProgressDialog();
        Cascade casc = new Cascade();
        casc.enable = "false";

        // One LAN request per client, each addressed to that client's id and ip, all carrying the
        // same disabled config.
        List single = new ArrayList<>();

        for (Cascade.Client client : clients) {
            single.add(new BaApiRepositoryBuilder().useLan(true)
                    .deviceId(client.deviceId)
                    .deviceIp(client.deviceIp)
                    .targetId(client.deviceId)
                    .build()
                    .setCascade(casc));
        }
        addDisposable(f_2.a(single, UnionDeviceMangeActivity::checkQuitResults)
                .a(this::closeProgressDialog)
                .a(UnionDeviceMangeActivity::throwIfQuitFailed, UnionDeviceMangeActivity::onQuitError));
    }


    /**
     * 退出级联响应检查
     */
    private static Boolean checkQuitResults(Object[] objs) throws Exception {
        // Returns false if any element is not a Boolean or is false, and true for an empty array;
        // for example, [true, false] gives false.
        for (Object o : objs) {
            if (!(o instanceof Boolean)) {
                return false;
            }
            if (!(boolean) o) {
                return false;
            }
        }
        return true;
    }

    /**
     * 如果退出致命错误，则触发错误，走向错误处理
     */
    private static void throwIfQuitFailed(Boolean b) throws Exception {
        // Turns a false check into an error, so onQuitError handles it the same way as a failed
        // request.
        if (!b) {
            throw new Exception("return false");
        }
    }

    /**
     * 退出致命错误
     */
    @SuppressWarnings("unused")
    private static void onQuitError(Throwable throwable) throws Exception {
        ToastUtils.show("退出失败");
    }

    /**
     * 启用级联
     */
    @SuppressWarnings("unchecked")
    private void enableCascade(List<Host> hosts) {
        // The first host becomes the cascade host, and every host, the first included, is listed
        // as a client.
        Host host = hosts.get(0);
        showProgressDialog();
        Cascade casc = new Cascade();
        casc.enable = "true";
        casc.cascadeHostId = host.deviceId;
        casc.cascadeHostIp = host.deviceIp;
        casc.cascadeClients = new ArrayList<>();
        for (Host h : hosts) {
            casc.cascadeClients.add(new Cascade.Client(h.deviceIp, h.deviceId));
        }

        List single = new ArrayList<>();

        for (Host h : hosts) {
            single.add(new BaApiRepositoryBuilder().useLan(true)
                    .deviceId(h.deviceId)
                    .deviceIp(h.deviceIp)
                    .targetId(h.deviceId)
                    .build()
                    .setCascade(casc));
        }
        // A failure is sent to onEnableError, which gets the same casc so it can undo the config
        // on every host.
        addDisposable(f_2.a(single, UnionDeviceMangeActivity::checkEnableResults)
                .a(this::closeProgressDialog)
                .a(UnionDeviceMangeActivity::throwIfEnableFailed, throwable -> onEnableError(casc, throwable)));
    }

    /**
     * 启用级联响应检查
     */
    private static Boolean checkEnableResults(Object[] objs) throws Exception {
        for (Object o : objs) {
            if (!(o instanceof Boolean)) {
                return false;
            }
            if (!(boolean) o) {
                return false;
            }
        }
        return true;
    }

    private static void throwIfEnableFailed(Boolean b) throws Exception {
        if (!b) {
            throw new Exception("return false");
        }
    }

    /**
     * 启动失败
     */
    @SuppressWarnings("unused")
    private void onEnableError(Cascade casc, Throwable throwable) throws Exception {
        // Reuses the full client list, so every host is asked to leave, including any that had
        // accepted the config.
        ToastUtils.show("开启失败");
        // 清除级联信息
        quitCascade(casc.cascadeClients);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notify(NotifyCascade notifyCascade) {

        // Only one prompt is shown. promptDialog is never reset, so later events are ignored until
        // the screen closes.
        if (promptDialog != null) {
            return;
        }

        promptDialog = new DialogFactroy.Builder().setTitle("级联发生变化,请去设备列表")
                .setClickListener(UnionDeviceMangeActivity::dismissPrompt)
                .build(this)
                .showOkDialog();
        // Dismissing the prompt, either by the OK button or another way, closes this screen.
        promptDialog.setOnDismissListener(this::onPromptDismissed);
    }

    private static void dismissPrompt(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    private void onPromptDismissed(DialogInterface dialogInterface) {
        finish();
    }
}
