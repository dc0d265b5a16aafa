/*
 * Shows a grid of the host's rooms and a switch button for the current channel's party state, and
 * lets the user change both through the shared BADataCenter singleton. onCreate wires the views
 * and starts two async requests: the room list fills the grid's adapter, and the party state sets
 * the switch button's selected flag and image. Taps on the switch or on a room send change
 * requests, each answered through an OnJSONResponseHandler callback. Switch changes re-run
 * onRefresh, which repeats both fetches and also serves pull-to-refresh. A broadcast receiver
 * registered in onCreate and unregistered in onDestroy only logs party state change payloads.
 */
package com.torbevan.velredor.velredor.setting;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import androidx.appcompat.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.adapter.BASettingPartyGridViewAdapter;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.datacenter.BADataKeyValuePairModual;
import com.torbevan.velredor.velredor.dataholder.BAHostRoomInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAHostRoomListDataHolder;
import com.torbevan.velredor.velredor.widget.AndroidBug54971Workaround;
import com.torbevan.velredor.velredor.widget.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for the party settings screen; it is also the pull-to-refresh listener, so onRefresh is
 * both the swipe callback and the reload used after a successful party switch change.
 */
public class BASettingPartyActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener {

    private ImageButton backBtn;
    /**
     * Its selected flag is the screen's only record of whether the party is open; each party state
     * fetch sets it, and the click handler reads it to choose the request.
     */
    private ImageButton switchBtn;
    private GridView roomGridView;
    /**
     * Pull-down gesture calls onRefresh; the spinner it shows is stopped only when the room list
     * response arrives.
     */
    private SwipeRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ba_setting_party_activity);
        AndroidBug54971Workaround.assistActivity (findViewById(android.R.id.content));
        backBtn = (ImageButton)findViewById(R.id.setting_party_content_view_back_btn);
        switchBtn = (ImageButton)findViewById(R.id.setting_party_content_view_switch_btn);
        roomGridView = (GridView)findViewById(R.id.setting_party_grid_view);
        refreshLayout = (SwipeRefreshLayout)findViewById(R.id.setting_party_grid_refresh_view);
        // Needs refreshLayout and roomGridView already bound, since onRefresh and the callbacks
        // below use these fields.
        refreshLayout.setOnRefreshListener(this);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        /**
         * 请求房间列表.
         */
        BADataCenter.getInstance().fetchHostRoomList(new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                if(successfully) {
                    BASettingPartyGridViewAdapter adapter = new BASettingPartyGridViewAdapter(BASettingPartyActivity.this,
                             (BAHostRoomListDataHolder)response);
                    roomGridView.setAdapter(adapter);
                } else {
                    ToastUtil.showToast(BASettingPartyActivity.this,"未能获取到房间信息。", Toast.LENGTH_SHORT);
                }
            }
        });
        /**
         * 请求Party的按钮状态.
         */
        BADataCenter.getInstance().fetchPartyState(BADataCenter.getInstance().currentChannelID, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                if(successfully) {
                    BADataKeyValuePairModual.BA_PARTY_STATE partyState = (BADataKeyValuePairModual.BA_PARTY_STATE)response;
                    // Only OPEN selects the button and shows the state_01 image; CLOSE and ERROR
                    // both show the unselected state_00 image, so an error reads as closed.
                    switch (partyState) {
                        case   BA_PARTY_OPEN_STATE:
                            switchBtn.setSelected(true);
                            switchBtn.setImageResource(R.drawable.setting_party_state_01);
                            break;
                        case   BA_PARTY_CLOSE_STATE:
                            switchBtn.setSelected(false);
                            switchBtn.setImageResource(R.drawable.setting_party_state_00);
                            break;
                        case  BA_PARTY_ERROR_STATE:
                            switchBtn.setSelected(false);
                            switchBtn.setImageResource(R.drawable.setting_party_state_00);
                            break;
                        default:
                            break;
                    }
                } else {
                    // A failed request also shows the switch as off, so the next tap sends an open
                    // request.
                    switchBtn.setSelected(false);
                    switchBtn.setImageResource(R.drawable.setting_party_state_00);
                }
            }
        });
        // Tapping sends the opposite of the state the button shows: selected sends CLOSE,
        // unselected sends OPEN. currentChannelID is passed both as the first and as the third
        // argument.
        switchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(switchBtn.isSelected()) {
                    BADataCenter.getInstance().modifyPartyState(BADataCenter.getInstance().currentChannelID,
                            BADataKeyValuePairModual.BA_PARTY_STATE.BA_PARTY_CLOSE_STATE.getValue(), BADataCenter.getInstance().currentChannelID, new BADataCenter.OnJSONResponseHandler() {
                        @Override
                            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                                if(successfully) {
                                    // The button is not flipped locally; success re-fetches the
                                    // party state and room list, so the button shows what the
                                    // server reports after the change.
                                    onRefresh();
                                } else {
                                    ToastUtil.showToast(BASettingPartyActivity.this, "关闭Party失败。", Toast.LENGTH_SHORT);
                                }
                            }
                    });
                } else {
                    BADataCenter.getInstance().modifyPartyState(BADataCenter.getInstance().currentChannelID, BADataKeyValuePairModual.BA_PARTY_STATE.BA_PARTY_OPEN_STATE.getValue(),
                            BADataCenter.getInstance().currentChannelID, new BADataCenter.OnJSONResponseHandler() {
                                @Override
                                public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                                    if(successfully){
                                        onRefresh();
                                    } else {
                                        // On failure the button is left as it was, so it still
                                        // matches the last fetched state.
                                        ToastUtil.showToast(BASettingPartyActivity.this, "打开Party失败。", Toast.LENGTH_SHORT);
                                    }
                                }
                            });
                }
            }
        });
        // A room tap either opens or closes that room depending on the state held for it in the
        // adapter's data holder.
        roomGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The item comes from the adapter the grid holds at tap time; the callbacks below
                // later fetch the adapter again, which may be a newer one if a refresh finished in
                // between.
                final BAHostRoomInfoDataHolder roomInfoDataHolder = (BAHostRoomInfoDataHolder)parent.getAdapter().getItem(position);
                // POWEROFF and CLOSE open the room; PARTY asks for confirmation before closing;
                // every other listed state closes at once; states not listed do nothing.
                switch (roomInfoDataHolder.channelState) {
                    case   BA_CHANNEL_STATE_POWEROFF:
                    case   BA_CHANNEL_STATE_CLOSE:
                        /**
                         * Handle Open Room Logic.
                         */
                        BADataCenter.getInstance().switchRoomState(BADataKeyValuePairModual.BA_CHANNEL_SWITCH_TYPE.BA_CHANNEL_SWITCH_OPEN.getValue(), roomInfoDataHolder.roomID,
                                BADataCenter.getInstance().hostIP, new BADataCenter.OnJSONResponseHandler() {

                                    @Override
                                    public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                                        // On success only the local copy changes: the room is
                                        // marked NORMAL in the adapter's holder and the grid is
                                        // redrawn, with no list re-fetch.
                                        if(successfully) {
                                            BASettingPartyGridViewAdapter adapter = (BASettingPartyGridViewAdapter)roomGridView.getAdapter();
                                            adapter.getHostRoomListDataHolder().modifyRoomStateWithChannelID(roomInfoDataHolder.roomID
                                                    ,BADataKeyValuePairModual.BA_CHANNEL_STATE_TYPE.BA_CHANNEL_STATE_NORMAL);
                                            adapter.notifyDataSetChanged();
                                        } else {
                                            ToastUtil.showToast(BASettingPartyActivity.this,"房间打开失败。",Toast.LENGTH_SHORT);
                                        }
                                    }
                                });
                        break;
                    // A room in party state is not closed directly; the user has to confirm in a
                    // dialog first.
                    case   BA_CHANNEL_STATE_PARTY:
                    {
                        // A plain TextView serves as the dialog title so its size, padding and
                        // colours can be set here, with the Translucent_NoTitle style on the
                        // builder.
                        TextView txtView = new TextView(BASettingPartyActivity.this);
                        txtView.setBackgroundColor(getResources().getColor(R.color.colorClear));
                        txtView.setText("温馨提示");
                        txtView.setTextSize(20);
                        txtView.setPadding(40, 40, 40, 40);
                        txtView.setTextColor(getResources().getColor(R.color.colorBlack));
                        new AlertDialog.Builder(BASettingPartyActivity.this, R.style.Translucent_NoTitle).setCustomTitle(txtView).setMessage("当前房间正在Party状态，您确定要退出吗?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming sends the same close request as the direct-close case
                                // below and, on success, marks the room CLOSE locally.
                                BADataCenter.getInstance().switchRoomState(BADataKeyValuePairModual.BA_CHANNEL_SWITCH_TYPE.BA_CHANNEL_SWITCH_CLOSE.getValue(), roomInfoDataHolder.roomID,
                                        BADataCenter.getInstance().hostIP, new BADataCenter.OnJSONResponseHandler() {
                                            @Override
                                            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                                                if (successfully) {
                                                    BASettingPartyGridViewAdapter adapter = (BASettingPartyGridViewAdapter) roomGridView.getAdapter();
                                                    adapter.getHostRoomListDataHolder().modifyRoomStateWithChannelID(roomInfoDataHolder.roomID
                                                            , BADataKeyValuePairModual.BA_CHANNEL_STATE_TYPE.BA_CHANNEL_STATE_CLOSE);
                                                    adapter.notifyDataSetChanged();
                                                } else {
                                                    ToastUtil.showToast(BASettingPartyActivity.this, "房间关闭失败。", Toast.LENGTH_SHORT);
                                                }
                                            }
                                        });
                                    // The dialog is dismissed right after the request is sent,
                                    // without waiting for the response; a failure later shows only
                                    // a toast.
                                    dialog.dismiss();
                            }
                        }).setNegativeButton("取消", null).show();
                        // This break sits inside the braces of the PARTY case, so that case ends
                        // here and does not fall through into the direct-close group below.
                        break;
                        }
                    // Every state in this group, including UNCONNECTED and UNKONW, is closed with
                    // no prompt.
                    case   BA_CHANNEL_STATE_NORMAL:
                    case   BA_CHANNEL_STATE_DLNA:
                    case   BA_CHANNEL_STATE_AIRPLAY:
                    case   BA_CHANNEL_STATE_TALK:
                    case   BA_CHANNEL_STATE_UNCONNECTED:
                    case    BA_CHANNEL_STATE_UNKONW:
                        /**
                         * Handle closing room logic.
                         */
                        BADataCenter.getInstance().switchRoomState(BADataKeyValuePairModual.BA_CHANNEL_SWITCH_TYPE.BA_CHANNEL_SWITCH_CLOSE.getValue(), roomInfoDataHolder.roomID,
                                BADataCenter.getInstance().hostIP, new BADataCenter.OnJSONResponseHandler() {
                                    @Override
                                    public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                                        if(successfully) {
                                            BASettingPartyGridViewAdapter adapter = (BASettingPartyGridViewAdapter)roomGridView.getAdapter();
                                            adapter.getHostRoomListDataHolder().modifyRoomStateWithChannelID(roomInfoDataHolder.roomID
                                                    ,BADataKeyValuePairModual.BA_CHANNEL_STATE_TYPE.BA_CHANNEL_STATE_CLOSE);
                                            adapter.notifyDataSetChanged();
                                        } else {
                                            ToastUtil.showToast(BASettingPartyActivity.this,"房间关闭失败。", Toast.LENGTH_SHORT);
                                        }
                                    }
                                });
                        break;
                    // Any channel state not listed above ignores the tap and sends no request.
                    default:
                        break;
                }
            }
        });

        // The action string must match the one the sender broadcasts, character for character;
        // registration here is paired with unregisterReceiver in onDestroy.
        IntentFilter partyStateDidChangeIntentFilter = new IntentFilter();
        partyStateDidChangeIntentFilter.addAction("PARTY_STATE_CHANGE_NOTIICATION");
        registerReceiver(partyStateDidChangeReceiver, partyStateDidChangeIntentFilter);
    }

    @Override
    protected void onDestroy() {
        // Must mirror the registerReceiver call in onCreate; Android throws
        // IllegalArgumentException when unregistering a receiver that is not registered.
        unregisterReceiver(partyStateDidChangeReceiver);
        super.onDestroy();
    }

    /**
     * Created as a field initializer, so it already exists when onCreate registers it.
     */
    private BroadcastReceiver partyStateDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The payload is expected as a JSON string in the "content" extra.
            String udpJSONStr = intent.getStringExtra("content");
            // Starts as an empty object so that a missing extra or a parse failure still logs "{}"
            // instead of throwing.
            JSONObject recObj = new JSONObject();
            try {
                if (udpJSONStr != null) {
                    recObj = new JSONObject(udpJSONStr);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The parsed payload is only logged; it changes neither the grid nor the switch
            // button.
            Log.d("BATextTag",recObj.toString());
        }
    };

    @Override
    public void onRefresh() {
        BADataCenter.getInstance().fetchHostRoomList(new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                if(successfully) {
                    // A new adapter replaces the old one, so any local state edits made by room
                    // taps are replaced by the server's list.
                    BASettingPartyGridViewAdapter adapter = new BASettingPartyGridViewAdapter(BASettingPartyActivity.this,
                            (BAHostRoomListDataHolder)response);
                    roomGridView.setAdapter(adapter);
                } else {
                    ToastUtil.showToast(BASettingPartyActivity.this,"未能获取到房间信息。", Toast.LENGTH_SHORT);
                }
                // Runs on success and failure alike so the spinner always stops; it does not wait
                // for the party state request below.
                refreshLayout.setRefreshing(false);
            }
        });
        /**
         * 请求Party的按钮状态.
         */
        BADataCenter.getInstance().fetchPartyState(BADataCenter.getInstance().currentChannelID, new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                if(successfully) {
                    BADataKeyValuePairModual.BA_PARTY_STATE partyState = (BADataKeyValuePairModual.BA_PARTY_STATE)response;
                    switch (partyState) {
                        case   BA_PARTY_OPEN_STATE:
                            switchBtn.setSelected(true);
                            switchBtn.setImageResource(R.drawable.setting_party_state_01);
                            break;
                        case   BA_PARTY_CLOSE_STATE:
                            switchBtn.setSelected(false);
                            switchBtn.setImageResource(R.drawable.setting_party_state_00);
                            break;
                        case  BA_PARTY_ERROR_STATE:
                            switchBtn.setSelected(false);
                            switchBtn.setImageResource(R.drawable.setting_party_state_00);
                            break;
                        default:
                            break;
                    }
                } else {
                    // On a failed fetch the switch shows as off, which sends an open request on
                    // the next tap.
                    switchBtn.setSelected(false);
                    switchBtn.setImageResource(R.drawable.setting_party_state_00);
                }
            }
        });
    }
}
