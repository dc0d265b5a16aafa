/*
 * Hosts the talk-back screens as fragments stacked in one container, with the group list always at
 * the bottom. Create and talking screens are pushed over it and report back through their Callback
 * interfaces. Launching with extra "content" equal to "talk" jumps straight into the talk named by
 * "talkId". A broadcast receiver, registered in onCreate and unregistered in onDestroy, listens
 * for talk-state changes: it dismisses the talking screen when its talk closes and pushes one when
 * another talk opens. currentTalkingID and tmpTalkBackTalkingContentView together track which talk
 * is shown.
 */
package com.torbevan.velredor.velredor.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.datacenter.BADataKeyValuePairModual;
import com.torbevan.velredor.velredor.dataholder.BATalkGroupInfo;
import com.torbevan.velredor.velredor.dataholder.BATalkGroupOpenInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BATalkGroupRoomListDataHolder;
import com.torbevan.velredor.velredor.widget.AndroidBug54971Workaround;
import com.torbevan.velredor.velredor.widget.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BASettingTalkBackActivity extends FragmentActivity implements BASettingTalkBackGroupListContentView.Callback, BASettingTalkBackCreateContentView.Callback, BASettingTalkBackTalkingContentView.Callback {
    /**
     * "-1" means no talk is open. The field is compared with the talkId of each broadcast, is set
     * when a talk is entered, and is reset to "-1" when the talking screen's back button fires.
     */
    private String currentTalkingID = "-1";
    /**
     * Expects extra "content" to hold JSON such as {"arg":{"talkId":"7","talkStat":"open"}}. Only
     * the states "close" and "open" are acted on; any other value, including a missing one, falls
     * through both branches.
     */
    private BroadcastReceiver talkStateDidChangeNotification = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String udpJSONStr = intent.getStringExtra("content");
            try {
                JSONObject recObj = new JSONObject(udpJSONStr);
                // If "arg" is absent, optJSONObject returns null and the optString call throws.
                // The catch at the end of onReceive absorbs that, so a malformed message is only
                // logged.
                String talkID = recObj.optJSONObject("arg").optString("talkId");
                String talkState = recObj.optJSONObject("arg").optString("talkStat");
                if(talkState.equals("close")) {
                    // A close for a talk other than the one on screen is ignored.
                    if(currentTalkingID.equals(talkID)) {
                        //当前房间关闭
                        if(tmpTalkBackTalkingContentView != null) {
                            // Runs the talking screen's own back action so it dismisses itself.
                            // The reference is then cleared so a repeated close for the same ID
                            // does nothing.
                            tmpTalkBackTalkingContentView.backBtnDidAction();
                            tmpTalkBackTalkingContentView = null;
                        }
                    }
                }else if(talkState.equals("open")) {
                    // An open for the talk already shown is ignored.
                    if(!currentTalkingID.equals(talkID)) {
                        //打开其他房间
                        if(tmpTalkBackTalkingContentView == null) {
                            // First confirms that this channel's room belongs to the opened talk.
                            // Only then does it fetch the talk's network details, so rooms outside
                            // the group never join.
                            BADataCenter.getInstance().fetchTalkRoomList(BADataCenter.getInstance().currentChannelID, talkID, new BADataCenter.OnJSONResponseHandler() {
                                @Override
                                public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                                    if(successfully) {
                                        BATalkGroupRoomListDataHolder roomListDataHolder = (BATalkGroupRoomListDataHolder)response;
                                        if(roomListDataHolder.roomListIsContainRoom(BADataCenter.getInstance().currentChannelID)) {
                                            BADataCenter.getInstance().fetchTalkState(BADataCenter.getInstance().currentChannelID, talkID, new BADataCenter.OnJSONResponseHandler() {
                                                @Override
                                                public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                                                    if(successfully){
                                                        // Unlike the other entry paths, the ID is recorded
                                                        // only after the state fetch succeeds. A failed
                                                        // fetch leaves the previous value.
                                                        currentTalkingID = talkID;
                                                        BATalkGroupOpenInfoDataHolder openInfoDataHolder = (BATalkGroupOpenInfoDataHolder)response;
                                                        // The port arrives as a string and is parsed here.
                                                        // UDP is prepared with the response's multicast
                                                        // address before the talking screen appears.
                                                        BADataCenter.getInstance().prepareTalkUDP(openInfoDataHolder.talkMulticastIp, Integer.parseInt(openInfoDataHolder.talkPort));
                                                        //进入对话View
                                                        FragmentManager fm = getSupportFragmentManager();
                                                        FragmentTransaction transaction =  fm.beginTransaction();
                                                        BASettingTalkBackTalkingContentView talkingContentView = new BASettingTalkBackTalkingContentView();
                                                        talkingContentView.setmCallBack(BASettingTalkBackActivity.this);
                                                        talkingContentView.setTalkID(openInfoDataHolder.talkID);
                                                        transaction.add(R.id.setting_talk_back_content_view, talkingContentView);
                                                        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                                                        // Putting it on the back stack lets a back press pop
                                                        // the talking screen and return to the group list.
                                                        transaction.addToBackStack(null);
                                                        transaction.commit();
                                                        // Kept so a later "close" broadcast can dismiss this
                                                        // exact screen.
                                                        tmpTalkBackTalkingContentView = talkingContentView;
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * The talking screen currently on top, or null when none is shown. It is only set after a
     * talking fragment is committed.
     */
    private BASettingTalkBackTalkingContentView tmpTalkBackTalkingContentView;
    /**
     * Kept so a successful group creation can refresh the list.
     */
    private BASettingTalkBackGroupListContentView groupListContentView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ba_setting_talk_back_activity);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction =  fm.beginTransaction();
        groupListContentView = new BASettingTalkBackGroupListContentView();
        groupListContentView.setmCallBack(this);
        // The base screen is added without addToBackStack, so popping the back stack never removes
        // it.
        transaction.add(R.id.setting_talk_back_content_view, groupListContentView);
        transaction.show(groupListContentView);
        transaction.commit();
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Launch path for entering a talk directly, for example from a notification-style intent
        // carrying content "talk" and a talkId.
        if(bundle.getString("content").equals("talk")) {
            // Set before the request, so a "close" broadcast for this ID arriving while the fetch
            // is pending still matches. The view reference is null until the fetch succeeds,
            // though, so nothing is dismissed.
            currentTalkingID = bundle.getString("talkId");
            BADataCenter.getInstance().fetchTalkState(BADataCenter.getInstance().currentChannelID, bundle.getString("talkId"), new BADataCenter.OnJSONResponseHandler() {
                @Override
                public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                    if(successfully){
                        BATalkGroupOpenInfoDataHolder openInfoDataHolder = (BATalkGroupOpenInfoDataHolder)response;
                        // Same sequence as the broadcast path: prepare UDP, then push the talking
                        // screen onto the back stack.
                        BADataCenter.getInstance().prepareTalkUDP(openInfoDataHolder.talkMulticastIp, Integer.parseInt(openInfoDataHolder.talkPort));
                        //进入对话View
                        FragmentManager fm = getSupportFragmentManager();
                        FragmentTransaction transaction =  fm.beginTransaction();
                        BASettingTalkBackTalkingContentView talkingContentView = new BASettingTalkBackTalkingContentView();
                        talkingContentView.setmCallBack(BASettingTalkBackActivity.this);
                        talkingContentView.setTalkID(openInfoDataHolder.talkID);
                        transaction.add(R.id.setting_talk_back_content_view, talkingContentView);
                        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        transaction.addToBackStack(null);
                        transaction.commit();
                        tmpTalkBackTalkingContentView = talkingContentView;
                    }
                }
            });
        }
        IntentFilter channelStateDidChangeReceiverIntentFilter = new IntentFilter();
        channelStateDidChangeReceiverIntentFilter.addAction("TALK_STATE_CHANGE_NOTIICATION");
        // From API 33 a runtime receiver must declare its export state. RECEIVER_NOT_EXPORTED
        // keeps other apps' broadcasts of this action from reaching it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(talkStateDidChangeNotification, channelStateDidChangeReceiverIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(talkStateDidChangeNotification, channelStateDidChangeReceiverIntentFilter);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; without it the receiver would outlive the
        // activity.
        unregisterReceiver(talkStateDidChangeNotification);
        super.onDestroy();
    }

    @Override
    public void talkBackGroupListViewContentViewBackBtnDidAction(BASettingTalkBackGroupListContentView contentView) {
        // Back on the base screen closes the whole activity.
        finish();
    }

    @Override
    public void talkBackGroupListViewContentViewCreateBtnDidAction(BASettingTalkBackGroupListContentView contentView) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction =  fm.beginTransaction();
        BASettingTalkBackCreateContentView createContentView = new BASettingTalkBackCreateContentView();
        createContentView.setmCallBack(this);
        transaction.add(R.id.setting_talk_back_content_view, createContentView);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void talkBackGroupListViewContentViewDidSelectTalkGroup(final BASettingTalkBackGroupListContentView contentView, final BATalkGroupInfo talkGroupInfo) {
        // Recorded before the request goes out, so the ID is already set whether or not the open
        // succeeds.
        currentTalkingID = talkGroupInfo.talkID;
        // Asks the server to switch the talk to the OPEN state. On success the response carries
        // the multicast address and port used for audio.
        BADataCenter.getInstance().switchTalkState(BADataCenter.getInstance().currentChannelID, talkGroupInfo.talkID, BADataKeyValuePairModual.BA_TALK_STATE.BA_TALK_STATE_OPEN.getValue(), new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                if(successfully){
                    BATalkGroupOpenInfoDataHolder openInfoDataHolder = (BATalkGroupOpenInfoDataHolder)response;
                    BADataCenter.getInstance().prepareTalkUDP(openInfoDataHolder.talkMulticastIp, Integer.parseInt(openInfoDataHolder.talkPort));
                    //进入对话View
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction transaction =  fm.beginTransaction();
                    BASettingTalkBackTalkingContentView talkingContentView = new BASettingTalkBackTalkingContentView();
                    talkingContentView.setmCallBack(BASettingTalkBackActivity.this);
                    talkingContentView.setTalkID(talkGroupInfo.talkID);
                    transaction.add(R.id.setting_talk_back_content_view, talkingContentView);
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    transaction.addToBackStack(null);
                    transaction.commit();
                    tmpTalkBackTalkingContentView = talkingContentView;
                }else{
                    // The server refuses the open when this room is not in the selected group, and
                    // the toast tells the user so.
                    ToastUtil.showToast(BASettingTalkBackActivity.this, "对讲打开失败，只有房间在此对讲组中才能打开。", Toast.LENGTH_SHORT);
                }
            }
        });
    }

    @Override
    public void talkBackGroupListViewContentViewNeedDelTalkGroup(final BASettingTalkBackGroupListContentView contentView, BATalkGroupInfo talkGroupInfo) {
        // On success the list that raised the request reloads, so the deleted group disappears.
        BADataCenter.getInstance().delTalkGroup(BADataCenter.getInstance().currentChannelID, talkGroupInfo.talkID, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                if(successfully){
                    contentView.onRefresh();
                    ToastUtil.showToast(BASettingTalkBackActivity.this, "删除对讲组成功。", Toast.LENGTH_SHORT);
                }else{
                    ToastUtil.showToast(BASettingTalkBackActivity.this, "删除对讲组失败，请重试。", Toast.LENGTH_SHORT);
                }
            }
        });
    }

    @Override
    public void talkBackCreateContentViewContentViewCreateBtnDidAction(final BASettingTalkBackCreateContentView contentView, ArrayList<String> roomInfoChannelIDs, String groupName) {
        // Builds a JSON array such as [{"roomId":"a"},{"roomId":"b"}] from the selected IDs. Any
        // error from put is only logged and the object is still appended.
        JSONArray channelIDs = new JSONArray();
        for (String channelID: roomInfoChannelIDs) {
            JSONObject object = new JSONObject();
            try {
                object.put("roomId", channelID);
            }catch (Exception e) {
                e.printStackTrace();
            }
            channelIDs.put(object);
        }
        BADataCenter.getInstance().addTalkGroup(BADataCenter.getInstance().currentChannelID, groupName, channelIDs, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                if(successfully){
                    // The create screen has already popped itself, so the refreshed list is what
                    // the user sees.
                    groupListContentView.onRefresh();
                }else{
                    ToastUtil.showToast(BASettingTalkBackActivity.this, "创建对讲组失败", Toast.LENGTH_SHORT);
                }
            }
        });
    }

    @Override
    public void talkBackTalkingContentViewTalkBtnDidTouchDown(BASettingTalkBackTalkingContentView contentView) {
        // Push-to-talk: the touch-down event starts sending and the matching touch-up stops it.
        BADataCenter.getInstance().startTalkBack();
    }

    @Override
    public void talkBackTalkingContentViewTalkBtnDidTouchUp(BASettingTalkBackTalkingContentView contentView) {
        BADataCenter.getInstance().stopTalkBack();
    }

    @Override
    public void talkBackTalkingContentViewBackBtnDidAction(BASettingTalkBackTalkingContentView contentView) {
        // Clears both pieces of state so later "open" broadcasts can bring up a talking screen
        // again.
        tmpTalkBackTalkingContentView = null;
        currentTalkingID = "-1";
    }
}
