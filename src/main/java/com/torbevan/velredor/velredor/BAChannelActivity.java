/*
 * Lists the hosts found on the local network with their rooms, and lets the user switch rooms,
 * reset a host, or open a room into BAMainActivity. A daemon Timer calls BADataCenter.searchHost
 * every 2 s until a host-reply broadcast arrives; that receiver stops the timer and, for a host
 * not yet listed, asks fetchHostRoomList for its rooms. addHostInfo inserts each result into
 * hostRoomListArray in hostID order and rebuilds the adapter after a 500 ms debounce, while other
 * broadcasts edit room states and names in that same list. researchHost clears the list and
 * restarts scanning; the receivers registered in onCreate are unregistered in onDestroy.
 */
package com.torbevan.velredor.velredor;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.torbevan.velredor.velredor.adapter.BAChannelListViewAdapter;
import com.torbevan.velredor.velredor.adapter.BAChannelListViewDataItem;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.datacenter.BADataKeyValuePairModual;
import com.torbevan.velredor.velredor.dataholder.BAHostRoomListDataHolder;
import com.torbevan.velredor.velredor.mainpage.BAMainActivity;
import com.torbevan.velredor.velredor.service.BAUpdateService;
import com.torbevan.velredor.velredor.widget.AndroidBug54971Workaround;
import com.torbevan.velredor.velredor.widget.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class BAChannelActivity extends Activity implements
        BAChannelListViewAdapter.Callback, SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener {

    /**
     * Shared list of discovered hosts, kept in ascending hostID order by addHostInfo, emptied by
     * researchHost and edited in place by the state and name receivers before the ListView is
     * refreshed.
     */
    private ArrayList<BAHostRoomListDataHolder> hostRoomListArray = new ArrayList<BAHostRoomListDataHolder>();
    private AutoSwipeRefreshLayout refreshLayout;
    private ListView sectionListView;
    /**
     * Scan timer and its task; both are set to null whenever scanning is stopped, and that null is
     * what the null checks in researchHost, onDestroy and the host-reply receiver test.
     */
    private Timer fetchHostIPTimeOutTimer;
    private TimerTask fetchHostIPTimeOutTimerTask = null;
    /**
     * Counts adapter rebuilds that addHostInfo has queued but not yet run, so that only the last
     * of a burst actually replaces the adapter.
     */
    private int refreshingCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ba_channel_activity);

        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));

        // 获取SectionListView
        sectionListView = (ListView) findViewById(R.id.channel_list_view);
        // UI初始化
        refreshLayout = (AutoSwipeRefreshLayout) findViewById(R.id.channel_list_view_refresh_view);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.autoRefresh();

        IntentFilter hostIDDidSearchedIntentFilter = new IntentFilter();
        hostIDDidSearchedIntentFilter.addAction("HOST_IP_DID_RECEIVE_NOTIFICATION");
        // Each receiver registered here has a matching unregisterReceiver in onDestroy; the action
        // strings must match the sender's spelling exactly, including "NOTIICATION" and
        // "NOTIFYCATION".
        this.registerReceiver(this.hostIPDidSearchedNotification, hostIDDidSearchedIntentFilter);

        IntentFilter otherChannelStateIntentFilter = new IntentFilter();
        otherChannelStateIntentFilter.addAction("OTHER_CHANNEL_STATE_DID_CHANGE_NOTIFICATION");
        this.registerReceiver(this.otherChannelStateDidChangeNotification, otherChannelStateIntentFilter);

        IntentFilter deviceInfoDidChangeIntentFilter = new IntentFilter();
        deviceInfoDidChangeIntentFilter.addAction("DEVICE_INFO_CHANGE_NOTIICATION");
        this.registerReceiver(this.deviceInfoDidChangeNotification, deviceInfoDidChangeIntentFilter);

        IntentFilter otherDeviceInfoDidChangeIntentFilter = new IntentFilter();
        otherDeviceInfoDidChangeIntentFilter.addAction("OTHER_DEVICE_INFO_CHANGE_NOTIICATION");
        this.registerReceiver(this.otherDeviceInfoDidChangeNotification, otherDeviceInfoDidChangeIntentFilter);

        IntentFilter systemDidStartIntentFilter = new IntentFilter();
        systemDidStartIntentFilter.addAction("SYSTEM_DID_START_NOTIFYCATION");
        this.registerReceiver(this.systemDidStartNotification, systemDidStartIntentFilter);

        IntentFilter systemIsRestartingIntentFilter = new IntentFilter();
        systemIsRestartingIntentFilter.addAction("SYSTEM_IS_RESTARTING_NOTIFICATION");
        this.registerReceiver(this.systemIsRestartingNotification, systemIsRestartingIntentFilter);

        // 获取数据
        this.refreshLayout.setRefreshing(true);

        // 开始扫描主机，每2s一次
        fetchHostIPTimeOutTimer = new Timer(true);
        fetchHostIPTimeOutTimerTask = new TimerTask() {
            @Override
            public void run() {
                BADataCenter.getInstance().searchHost();
            }
        };
        // A delay of 0 sends the first search at once, then again every 2000 ms on the Timer's own
        // daemon thread, not the UI thread. Because onResume runs right after onCreate,
        // researchHost cancels this timer and replaces it almost immediately.
        fetchHostIPTimeOutTimer.schedule(fetchHostIPTimeOutTimerTask, 0, 2 * 1000);

        // add item click
        this.sectionListView.setOnItemClickListener(this);

        // 启动服务
        Intent startServiceIntent = new Intent(BAChannelActivity.this, BAUpdateService.class);
        // Starts BAUpdateService on every creation of this activity; nothing here stops it.
        startService(startServiceIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Every resume, including coming back from BAMainActivity, empties the host list and
        // rescans, so the rooms shown are always fetched again.
        this.researchHost();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistering all six receivers stops broadcasts from reaching this destroyed activity
        // and its list.
        this.unregisterReceiver(this.hostIPDidSearchedNotification);
        this.unregisterReceiver(this.otherChannelStateDidChangeNotification);
        this.unregisterReceiver(this.deviceInfoDidChangeNotification);
        this.unregisterReceiver(this.systemDidStartNotification);
        this.unregisterReceiver(this.systemIsRestartingNotification);
        this.unregisterReceiver(this.otherDeviceInfoDidChangeNotification);

        // Cancelling the timer stops searchHost from being called after the activity is gone.
        if (fetchHostIPTimeOutTimer != null) {
            fetchHostIPTimeOutTimer.cancel();
            fetchHostIPTimeOutTimer = null;
        }
    }

    /**
     * Restarts discovery: the host list is emptied and any running timer and task are cancelled
     * before a fresh pair is scheduled, so two scan loops never run together. The ListView is not
     * redrawn here; it changes only when addHostInfo or a receiver next sets or refreshes an
     * adapter.
     */
    private void researchHost() {
        // 清除房间
        this.hostRoomListArray.clear();

        // 停止之前的扫描定时器
        if (fetchHostIPTimeOutTimer != null) {
            fetchHostIPTimeOutTimer.cancel();
            // A cancelled Timer cannot schedule again, so it is purged and dropped and a new Timer
            // is built below.
            fetchHostIPTimeOutTimer.purge();
            fetchHostIPTimeOutTimer = null;
        }
        if (fetchHostIPTimeOutTimerTask != null) {
            fetchHostIPTimeOutTimerTask.cancel();
            fetchHostIPTimeOutTimerTask = null;
        }
        // 开始扫描主机，每2s一次
        fetchHostIPTimeOutTimer = new Timer(true);
        fetchHostIPTimeOutTimerTask = new TimerTask() {
            @Override
            public void run() {
                BADataCenter.getInstance().searchHost();
            }
        };
        fetchHostIPTimeOutTimer.schedule(fetchHostIPTimeOutTimerTask, 0, 2 * 1000);
    }

    /**
     * Adds or replaces one host, keeping the list sorted. If the hostID is already present
     * (case-insensitive match) the old entry is removed first, so no duplicate remains. The insert
     * position is found by sorting all IDs with the new one added: with "A1", "C3" listed and "B2"
     * arriving, the sorted list is [A1, B2, C3], so B2 goes in at index 1. Collections.sort
     * compares strings case-sensitively.
     */
    private void addHostInfo(BAHostRoomListDataHolder hostRoomList) {
        // 更新UI
        this.refreshLayout.setRefreshing(false);

        // 排序，更新本地数据
        String hostID = hostRoomList.hostID;
        int index = hostRoomListIsContainDevice(hostID);
        if (index >= 0)
            hostRoomListArray.remove(index);

        // 排序
        ArrayList<String> hostIDArray = new ArrayList<String>();
        for (int i = 0; i < hostRoomListArray.size(); i++) {
            BAHostRoomListDataHolder roomListDataHolder = hostRoomListArray.get(i);
            hostIDArray.add(roomListDataHolder.hostID);
        }
        hostIDArray.add(hostID);
        Collections.sort(hostIDArray);
        int sortID = hostIDArray.indexOf(hostID);

        // 添加到列表
        hostRoomListArray.add(sortID, hostRoomList);

        // 更新ListView
        // 防止旧内容覆盖新内容
        this.refreshingCount++;
        // Debounce of adapter rebuilds. Each call adds 1 to refreshingCount and posts a runnable
        // 500 ms later; a runnable seeing more than 1 only decrements. With three hosts added in
        // quick succession the count reaches 3, the first two runnables take it to 2 then 1, and
        // only the third rebuilds the adapter and resets the count to 0. new Handler() posts to
        // the Looper of the thread that calls addHostInfo.
        Handler fetchHostHandler = new Handler();
        fetchHostHandler.postDelayed(new Runnable() {
            public void run() {
                if (BAChannelActivity.this.refreshingCount <= 1) {
                    BAChannelListViewAdapter listViewAdapter = new BAChannelListViewAdapter(BAChannelActivity.this, BAChannelActivity.this.hostRoomListArray);
                    listViewAdapter.setmCallBack(BAChannelActivity.this);
                    BAChannelActivity.this.sectionListView.setAdapter(listViewAdapter);
                    BAChannelActivity.this.refreshingCount = 0;
                } else
                    BAChannelActivity.this.refreshingCount--;
            }
        }, 500);
    }

    /**
     * Applies the new state to every host; which room, if any, matches deviceID is decided inside
     * modifyRoomStateWithChannelID.
     */
    private void hostRoomListModifyRoomState(String deviceID, BADataKeyValuePairModual.BA_CHANNEL_STATE_TYPE stateType) {
        for (BAHostRoomListDataHolder listDataHolder : this.hostRoomListArray)
            listDataHolder.modifyRoomStateWithChannelID(deviceID, stateType);
    }

    /**
     * Same pattern for room names, again passing every host the sender's ID and leaving the match
     * to modifyRoomNameWithChannelID.
     */
    private void hostRoomListModifyRoomName(String deviceID, String roomName) {
        for (BAHostRoomListDataHolder listDataHolder : this.hostRoomListArray)
            listDataHolder.modifyRoomNameWithChannelID(deviceID, roomName);
    }

    /**
     * Returns the position of the first host whose hostID equals deviceID ignoring case, or -1
     * when none matches or the list is empty.
     */
    private int hostRoomListIsContainDevice(String deviceID) {
        int index = -1;
        for (int i = 0; i < this.hostRoomListArray.size(); i++) {
            BAHostRoomListDataHolder roomListDataHolder = this.hostRoomListArray.get(i);
            if (roomListDataHolder.hostID.toUpperCase().equals(deviceID.toUpperCase())) {
                index = this.hostRoomListArray.indexOf(roomListDataHolder);
                break;
            }
        }

        return index;
    }

    /**
     * Handles a host's reply to searchHost. A "content" extra that does not parse as JSON makes it
     * return early, leaving the scan timer running so another search follows. Any reply that
     * parses stops scanning, even if it is from a host already listed.
     */
    private BroadcastReceiver hostIPDidSearchedNotification = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String udpJSONStr = intent.getStringExtra("content");
            JSONObject recObj;
            try {
                recObj = new JSONObject(udpJSONStr);
            } catch (Exception e) {
                return;
            }
            JSONObject argObj = recObj.optJSONObject("arg");
            String deviceID = argObj.optString("deviceId");
            String deviceIP = recObj.optString("hostIPAddress");
            // 判断是否已经包含。如果是，跳过
            int index = BAChannelActivity.this.hostRoomListIsContainDevice(deviceID);
            // Rooms are fetched only for unknown hosts; a repeated reply from a listed host adds
            // nothing.
            if (index < 0) {
                BADataCenter.getInstance().fetchHostRoomList(deviceID, deviceIP,
                        new BADataCenter.OnJSONResponseHandler() {
                            @Override
                            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                                // On success the response is cast to BAHostRoomListDataHolder and
                                // handed to addHostInfo; on failure the user is told to pull down
                                // and retry, which calls researchHost.
                                if (successfully) {
                                    BAHostRoomListDataHolder roomListDataHolderS = (BAHostRoomListDataHolder) response;
                                    BAChannelActivity.this.addHostInfo(roomListDataHolderS);
                                } else {
                                    ToastUtil.showToast(BAChannelActivity.this, "获取通道信息失败，请下拉重试。", Toast.LENGTH_SHORT);
                                }
                            }
                        });
            }
            // 停止扫描
            if (fetchHostIPTimeOutTimer != null) {
                // Repeated searches end after the first reply; any further replies that still
                // arrive still reach this receiver and can add hosts.
                fetchHostIPTimeOutTimer.cancel();
                fetchHostIPTimeOutTimer.purge();
                fetchHostIPTimeOutTimer = null;
            }
            if (fetchHostIPTimeOutTimerTask != null) {
                fetchHostIPTimeOutTimerTask.cancel();
                fetchHostIPTimeOutTimerTask = null;
            }
        }
    };

    /**
     * Applies another device's open/close state to the listed rooms. If the content fails to
     * parse, recObj stays an empty object, argObj comes back null and the exception is caught
     * below, so the list is left untouched.
     */
    private BroadcastReceiver otherChannelStateDidChangeNotification = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String udpJSONStr = intent.getStringExtra("content");
            JSONObject recObj = new JSONObject();
            try {
                recObj = new JSONObject(udpJSONStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 获取 sendID devState
            try {
                String sendID = recObj
                        .optString("sendId");
                JSONObject argObj = recObj
                        .optJSONObject("arg");
                String devState = argObj
                        .optString("devStat");

                // "open" maps to BA_CHANNEL_STATE_NORMAL and "close" to BA_CHANNEL_STATE_CLOSE;
                // any other devStat value changes nothing.
                if (devState.equals("open")) {
                    BAChannelActivity.this.hostRoomListModifyRoomState(
                            sendID,
                            BADataKeyValuePairModual.BA_CHANNEL_STATE_TYPE.BA_CHANNEL_STATE_NORMAL);
                    // 更新ListView
                    BAChannelListViewAdapter listViewAdapter = (BAChannelListViewAdapter) BAChannelActivity.this.sectionListView
                            .getAdapter();
                    // The current adapter is reused and refreshed in place rather than rebuilt; if
                    // no adapter has been set yet the exception is caught below.
                    listViewAdapter
                            .setRoomListDataHolders(BAChannelActivity.this.hostRoomListArray);
                    listViewAdapter.notifyDataSetChanged();
                } else if (devState
                        .equals("close")) {
                    BAChannelActivity.this.hostRoomListModifyRoomState(sendID,
                            BADataKeyValuePairModual.BA_CHANNEL_STATE_TYPE.BA_CHANNEL_STATE_CLOSE);
                    // 更新ListView
                    BAChannelListViewAdapter listViewAdapter = (BAChannelListViewAdapter) BAChannelActivity.this.sectionListView
                            .getAdapter();
                    listViewAdapter
                            .setRoomListDataHolders(BAChannelActivity.this.hostRoomListArray);
                    listViewAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // 本设备修改房间名
    private BroadcastReceiver deviceInfoDidChangeNotification = new BroadcastReceiver() {
        // Only records the new name as the data center's current channel name; the host list and
        // ListView are not changed.
        @Override
        public void onReceive(Context context, Intent intent) {
            String udpJSONStr = intent.getStringExtra("content");
            JSONObject recObj = new JSONObject();
            try {
                recObj = new JSONObject(udpJSONStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 获取 devName
            JSONObject argObj = recObj.optJSONObject("arg");
            String devName = argObj.optString("devName");

            BADataCenter.getInstance().currentChannelName = devName;
        }
    };

    // 其它设备修改房间名
    private BroadcastReceiver otherDeviceInfoDidChangeNotification = new BroadcastReceiver() {
        // Renames the sender's room in every host, then rebuilds the adapter immediately, without
        // the 500 ms debounce used by addHostInfo.
        @Override
        public void onReceive(Context context, Intent intent) {
            String udpJSONStr = intent.getStringExtra("content");
            JSONObject recObj = new JSONObject();
            try {
                recObj = new JSONObject(udpJSONStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 获取 sendID devName
            String sendID = recObj.optString("sendId");
            JSONObject argObj = recObj.optJSONObject("arg");
            String devName = argObj.optString("devName");
            BAChannelActivity.this.hostRoomListModifyRoomName(sendID, devName);
            // 更新ListView
            BAChannelListViewAdapter listViewAdapter = new
                    BAChannelListViewAdapter(BAChannelActivity.this, BAChannelActivity.this.hostRoomListArray);
            listViewAdapter.setmCallBack(BAChannelActivity.this);
            BAChannelActivity.this.sectionListView.setAdapter(listViewAdapter);
        }
    };

    // 系统启动后重新搜索主机
    private BroadcastReceiver systemDidStartNotification = new BroadcastReceiver() {
        // After the system starts, the list is cleared and scanning resumes at once.
        @Override
        public void onReceive(Context context, Intent intent) {
            BAChannelActivity.this.researchHost();
        }
    };

    /**
     * A restart notice also clears the list and starts a new scan, so rooms of a host that is
     * going down are dropped.
     */
    private BroadcastReceiver systemIsRestartingNotification = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BAChannelActivity.this.researchHost();
        }
    };

    /**
     * Sends the chosen switch type's value for the tapped room to that room's host. Success needs
     * no handling here. On failure the response is cast to BA_CHANNEL_SWITCH_TYPE to pick the
     * message: OPEN shows the close-failed text, CLOSE the open-failed text, ERROR a general
     * failure, and anything else shows nothing.
     */
    @Override
    public void channelListViewAdapterDidReceiveSwitchChannelStateAction(
            final BAChannelListViewAdapter.ItemViewHolder itemViewHolder,
            final BADataKeyValuePairModual.BA_CHANNEL_SWITCH_TYPE switchType, final BAChannelListViewDataItem item) {
        // 发送切换开关命令
        BADataCenter.getInstance().switchRoomState(switchType.getValue(),
                item.getHostRoomInfoDataHolder().roomID,
                item.getHostRoomInfoDataHolder().hostIPAddress,
                new BADataCenter.OnJSONResponseHandler() {
                    @Override
                    public void OnJSONResponseHandler(Object response, boolean successfully,
                                                      Throwable throwable) {
                        if (!successfully) {
                            switch ((BADataKeyValuePairModual.BA_CHANNEL_SWITCH_TYPE) response) {
                                case BA_CHANNEL_SWITCH_OPEN:
                                    ToastUtil.showToast(BAChannelActivity.this, "房间关闭失败，请重试", Toast.LENGTH_SHORT);
                                    break;
                                case BA_CHANNEL_SWITCH_CLOSE:
                                    ToastUtil.showToast(BAChannelActivity.this, "房间打开失败，请重试", Toast.LENGTH_SHORT);
                                    break;
                                case BA_CHANNEL_SWITCH_ERROR:
                                    ToastUtil.showToast(BAChannelActivity.this, "房间操作失败，请重试", Toast.LENGTH_SHORT);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                });
    }

    /**
     * Sends a reset to the section's host. On success the refresh indicator is hidden, the list is
     * cleared and scanning restarts so the host is found again after it reboots, and the user is
     * told it is restarting. On failure a retry message is shown.
     */
    @Override
    public void channelListViewAdapterDidReceiveResetChannelAction(BAChannelListViewAdapter.SectionViewHolder sectionViewHolder, final BAChannelListViewDataItem item) {
        // 发送复位命令
        BADataCenter.getInstance().researchRoom(item.getHostRoomListDataHolder().hostID,
                item.getHostRoomListDataHolder().hostIPAddress,
                new BADataCenter.OnJSONResponseHandler() {
                    @Override
                    public void OnJSONResponseHandler(Object response, boolean successfully,
                                                      Throwable throwable) {
                        if (successfully) {
                            BAChannelActivity.this.refreshLayout.setRefreshing(false);
                            BAChannelActivity.this.researchHost();
                            ToastUtil.showToast(BAChannelActivity.this, "主机正在重启。", Toast.LENGTH_SHORT);
                        } else {
                            ToastUtil.showToast(BAChannelActivity.this, "复位失败，请重试", Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    /**
     * Pull-to-refresh runs the same rescan as onResume and tells the user a search is under way.
     */
    @Override
    public void onRefresh() {
        this.researchHost();
        ToastUtil.showToast(this, "正在搜索主机...", Toast.LENGTH_SHORT);
    }

    /**
     * Only room rows respond; section headers return early. The host IP and device ID are written
     * to BADataCenter before the open command is sent, so they change even if opening fails.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final BAChannelListViewDataItem item = (BAChannelListViewDataItem) parent.getAdapter().getItem(position);
        // 只处理房间项
        if (item.type != BAChannelListViewDataItem.ITEM) {
            return;
        }

        String hostIP = item.getHostRoomInfoDataHolder().hostIPAddress;
        BADataCenter.getInstance().hostIP = hostIP;
        BADataCenter.getInstance().hostDeviceID = item.getHostRoomInfoDataHolder().hostID;

        // 打开
        BADataCenter.getInstance().switchRoomState(
                "open",
                item.getHostRoomInfoDataHolder().roomID,
                item.getHostRoomInfoDataHolder().hostIPAddress, new BADataCenter.OnJSONResponseHandler() {
                    @Override
                    public void OnJSONResponseHandler(Object response, boolean successfully,
                                                      Throwable throwable) {
                        // Channel ID and name are stored only after the host confirms the room
                        // opened, then BAMainActivity is started; on failure the user stays on
                        // this list.
                        if (successfully) {
                            BADataCenter.getInstance().currentChannelID = item
                                    .getHostRoomInfoDataHolder().roomID;
                            BADataCenter.getInstance().currentChannelName = item.getHostRoomInfoDataHolder().roomName;
                            Intent i = new Intent();
                            i.setClass(BAChannelActivity.this, BAMainActivity.class);
                            BAChannelActivity.this.startActivity(i);
                        } else {
                            ToastUtil.showToast(BAChannelActivity.this, "通道打开失败", Toast.LENGTH_SHORT);
                        }
                    }
                });
    }
}
