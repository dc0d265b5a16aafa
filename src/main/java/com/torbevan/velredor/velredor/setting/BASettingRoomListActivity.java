/*
 * Settings screen that shows the current host's name and its list of rooms, and lets the user
 * rename either one. On creation, and again on each pull-to-refresh, it asks the shared
 * BADataCenter singleton for the host name of the current channel and for the room list. The name
 * goes into a text view and the list is wrapped in a new adapter. Tapping the name or a room opens
 * a dialog whose input is trimmed, checked for 1 to 10 characters and for letters, digits or CJK
 * ideographs only, and then sent as a rename request. A successful rename updates the screen from
 * local data instead of reloading it, and every failure, including a failed check, shows a short
 * toast.
 */
package com.torbevan.velredor.velredor.setting;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import androidx.appcompat.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.adapter.BASettingRoomListViewAdapter;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.dataholder.BAHostRoomInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAHostRoomListDataHolder;
import com.torbevan.velredor.velredor.widget.AndroidBug54971Workaround;
import com.torbevan.velredor.velredor.widget.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class
BASettingRoomListActivity extends Activity
implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Closes the activity; it is the only view here given a listener that finishes the screen.
     */
    private ImageButton backBtn;
    private ListView roomListView;
    /**
     * Shows the host name for the current channel and is also the tap target that opens the host
     * rename dialog.
     */
    private TextView hostNameTextView;
    /**
     * Wraps the room list; pulling it down calls onRefresh on this activity, and only the room
     * list callback there turns the spinner off.
     */
    private SwipeRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ba_setting_room_list_activity);

        // Runs after setContentView because it receives the content root view, which only holds
        // the inflated layout from that point on.
        AndroidBug54971Workaround.
                assistActivity(findViewById(android.R.id.content));

        backBtn = (ImageButton)findViewById(R.id.setting_room_list_back_image_btn);
        roomListView = (ListView)findViewById(R.id.setting_room_list_list_view);
        hostNameTextView = (TextView)findViewById(R.id.setting_room_list_content_text_view);
        refreshLayout = (SwipeRefreshLayout)findViewById(R.id.setting_room_list_list_refresh_view);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The room list and host name are requested separately and handled in their own callbacks,
        // so neither result waits for or depends on the other.
        BADataCenter.getInstance().
                fetchHostRoomList(new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                if (successfully) {
                    // The adapter keeps this holder, and the room rename callback below edits that
                    // same holder in place.
                    roomListView.setAdapter(
                            new BASettingRoomListViewAdapter(BASettingRoomListActivity.this,
                                    (BAHostRoomListDataHolder)response));
                } else {
                    ToastUtil.showToast(BASettingRoomListActivity.this, "获取房间列表失败", Toast.LENGTH_SHORT);
                }
            }
        });

        BADataCenter.getInstance().
                fetchSystemServerName(BADataCenter.getInstance().currentChannelID,
                        new BADataCenter.OnJSONResponseHandler() {

                            @Override
                            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                                if (successfully) {
                                    hostNameTextView.setText((String)response);
                                } else {
                                    ToastUtil.showToast(
                                            BASettingRoomListActivity.this,
                                            "获取房间名称失败。", Toast.LENGTH_SHORT);
                                }
                            }
                        });

        // Host rename dialog: the current name is shown only as a hint, so the field starts empty
        // and the user must type a complete new name.
        hostNameTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final EditText tmp = new EditText(BASettingRoomListActivity.this);
                tmp.setHint(hostNameTextView.getText());

                tmp.setGravity(Gravity.CENTER);
                tmp.setBackgroundColor(getResources().getColor(R.color.colorClear));

                TextView txtView = new TextView(BASettingRoomListActivity.this);
                txtView.setBackgroundColor(getResources().getColor(R.color.colorClear));
                txtView.setText("请输入主机名称，长度在1-10个字符");
                txtView.setTextSize(20);
                txtView.setPadding(40, 40, 40, 40);
                txtView.setTextColor(getResources().getColor(R.color.colorBlack));

                // A plain TextView serves as the custom title so the prompt can get its own size,
                // padding and colour under the translucent, title-less style.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(BASettingRoomListActivity.this, R.style.Translucent_NoTitle);
                alertDialog.setCustomTitle(txtView).
                        setIcon(R.drawable.main_page_mini_player_default_icon).setView(tmp).
                        setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Trimming comes first, so input made only of spaces counts as
                                // empty. For example, "  Hall2 " becomes "Hall2", which has length
                                // 5 and passes the 1 to 10 check.
                                final String content = tmp.getText().toString().trim();
                                if (TextUtils.isEmpty(content) || (content.length() > 10)) {
                                    ToastUtil.showToast(BASettingRoomListActivity.this, "名称长度必须在1-10个字符之间", Toast.LENGTH_SHORT);
                                } else {
                                    // Allows only ASCII letters, digits and the basic CJK
                                    // ideograph range, one or more of them. "Hall 2" fails because
                                    // of the space, while a 2-character Chinese name has length 2
                                    // and passes.
                                    String regex = "^[a-zA-Z0-9\\u4e00-\\u9fa5]+$";
                                    Pattern pattern = Pattern.compile(regex);
                                    Matcher match = pattern.matcher(content);
                                    if (match.matches()) {

                                        // Renames the host of the channel stored in
                                        // BADataCenter.currentChannelID, the same id used when the
                                        // name was fetched.
                                        BADataCenter.getInstance().modiySystemServerName(
                                                BADataCenter.getInstance().currentChannelID,
                                                content,
                                                new BADataCenter.OnJSONResponseHandler() {
                                                    @Override
                                                    public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                                                        if (successfully) {
                                                            // On success the label takes the validated local
                                                            // text, with no refetch, so it matches what was
                                                            // sent.
                                                            hostNameTextView.setText(content);
                                                        } else {
                                                            ToastUtil.showToast(BASettingRoomListActivity.this, "主机名称修改失败", Toast.LENGTH_SHORT);
                                                        }
                                                    }
                                                });
                                    } else {
                                        ToastUtil.showToast(BASettingRoomListActivity.this, "主机名称只能是汉字、字母、数字。", Toast.LENGTH_SHORT);
                                    }
                                }

                                // The dialog closes in every branch, so after a failed check the
                                // typed text is gone and the user has to reopen the dialog.
                                dialog.dismiss();

                            }
                        }).setNegativeButton("取消", null).show();
            }
        });

        refreshLayout.setOnRefreshListener(this);

        roomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each row's item is a BAHostRoomInfoDataHolder, and its roomID is later used both
                // for the request and for the local update.
                final BAHostRoomInfoDataHolder roomInfoDataHolder =
                        (BAHostRoomInfoDataHolder)parent.getAdapter().getItem(position);

                final EditText tmp = new EditText(BASettingRoomListActivity.this);
                // As with the host name, the current room name is only a hint, so an untouched
                // field fails the length check.
                tmp.setHint(roomInfoDataHolder.roomName);

                tmp.setGravity(Gravity.CENTER);
                tmp.setBackgroundColor(getResources().getColor(R.color.colorClear));

                TextView txtView = new TextView(BASettingRoomListActivity.this);
                txtView.setBackgroundColor(getResources().getColor(R.color.colorClear));
                txtView.setText("请输入房间名称，长度在1-10个字符");
                txtView.setTextSize(20);
                txtView.setPadding(40, 40, 40, 40);
                txtView.setTextColor(getResources().getColor(R.color.colorBlack));

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(BASettingRoomListActivity.this, R.style.Translucent_NoTitle);
                alertDialog.setCustomTitle(txtView).
                        setIcon(R.drawable.main_page_mini_player_default_icon).setView(tmp).
                        setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                final String content = tmp.getText().toString().trim();
                                // Same trim, length and character rules as the host name. For
                                // example, "  Room10" trims to "Room10", which has length 6 and
                                // passes both checks.
                                if (TextUtils.isEmpty(content) || (content.length() > 10)) {
                                    ToastUtil.showToast(BASettingRoomListActivity.this, "名称长度必须在1-10个字符之间", Toast.LENGTH_SHORT);
                                } else {
                                    String regex =
                                            "^[a-zA-Z0-9\\u4e00-\\u9fa5]+$";
                                    Pattern pattern = Pattern.compile(regex);
                                    Matcher match = pattern.matcher(content);
                                    if (match.matches()) {
                                        // The room is renamed by its roomID, not by its row
                                        // position, so the request stays correct even if the list
                                        // is reordered.
                                        BADataCenter.getInstance().modifyRoomName(
                                                roomInfoDataHolder.roomID,
                                                content,
                                                new BADataCenter.OnJSONResponseHandler() {
                                                    @Override
                                                    public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                                                        if (successfully) {
                                                            // Reads the adapter that is in place when the
                                                            // response arrives, updates the matching room's name
                                                            // in its holder by roomID and redraws the list,
                                                            // which avoids fetching the whole list again.
                                                            BASettingRoomListViewAdapter adapter =
                                                                    (BASettingRoomListViewAdapter)roomListView.getAdapter();
                                                            adapter.getRoomListDataHolder()
                                                                    .modifyRoomNameWithChannelID(
                                                                            roomInfoDataHolder.roomID,
                                                                            content);
                                                            adapter.notifyDataSetChanged();
                                                        } else {
                                                            ToastUtil.showToast(BASettingRoomListActivity.this, "房间名称修改失败", Toast.LENGTH_SHORT);
                                                        }
                                                    }
                                                });
                                    } else {
                                        ToastUtil.showToast(BASettingRoomListActivity.this, "房间名称只能是汉字、字母、数字。", Toast.LENGTH_SHORT);
                                    }
                                }

                                // As in the host dialog, the dialog is dismissed whatever the
                                // validation or request outcome.
                                dialog.dismiss();

                            }
                        }).setNegativeButton("取消", null).show();
            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Pull-to-refresh: fetches both the host name and the room list again, like onCreate, but here
     * the room list gets a brand-new adapter whose holder replaces the old one.
     */
    @Override
    public void onRefresh() {

        BADataCenter.getInstance().
                fetchSystemServerName(BADataCenter.getInstance().currentChannelID,
                        new BADataCenter.OnJSONResponseHandler() {

                            @Override
                            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                                if (successfully) {
                                    hostNameTextView.setText((String)response);
                                } else {
                                    ToastUtil.showToast(
                                            BASettingRoomListActivity.this,
                                            "获取房间名称失败。", Toast.LENGTH_SHORT);
                                }
                            }
                        });


        BADataCenter.getInstance().
                fetchHostRoomList(new BADataCenter.OnJSONResponseHandler() {
                    @Override
                    public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                        if (successfully) {
                            BASettingRoomListViewAdapter adapter =
                                    new BASettingRoomListViewAdapter(BASettingRoomListActivity.this,
                                            (BAHostRoomListDataHolder)response);
                            roomListView.setAdapter(adapter);


                        } else {
                            ToastUtil.showToast(BASettingRoomListActivity.this, "获取房间列表失败", Toast.LENGTH_SHORT);
                        }

                        // Runs after both success and failure, so the spinner always stops once
                        // the room list request returns; the host name result has no effect on it.
                        refreshLayout.setRefreshing(false);

                    }
                });

    }
}
