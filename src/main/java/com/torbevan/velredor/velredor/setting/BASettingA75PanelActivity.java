/*
 * Lets the user view and edit the list of panels for the channel in
 * BADataCenter.getInstance().currentChannelID. On creation it fetches the list asynchronously and,
 * on success, wraps the returned BAA76PanelListDataHolder in a BASettingA75PanelListViewAdapter.
 * Adding, tap-to-edit and long-press delete all change that holder through the adapter and then
 * call notifyDataSetChanged, so edits stay local until Save sends the holder's JSON array. Check
 * sends a request and applies the JSON array it returns to the holder's enable states. A
 * pull-to-refresh builds a new adapter from a fresh fetch, so local edits not yet saved are
 * dropped.
 */
package com.torbevan.velredor.velredor.setting;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import androidx.appcompat.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.adapter.BASettingA75PanelListViewAdapter;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.dataholder.BAA76PanelInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAA76PanelListDataHolder;
import com.torbevan.velredor.velredor.widget.AndroidBug54971Workaround;
import com.torbevan.velredor.velredor.widget.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

/**
 * Implements OnRefreshListener so the swipe layout, registered in onCreate, calls onRefresh on a
 * pull-down.
 */
public class BASettingA75PanelActivity extends Activity  implements SwipeRefreshLayout.OnRefreshListener{

    private ImageButton backBtn;
    private Button addBtn;
    private Button checkBtn;
    private Button saveBtn;
    private ListView panelListView;
    /**
     * Shown only while a check request is pending; the check callback hides it again whatever the
     * outcome.
     */
    private TextView panelAnnotationTextView;

    //顶部刷新布局
    private SwipeRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.ba_setting_a75_panel_activity);

        // Called right after setContentView so that the content view it receives already holds the
        // inflated layout.
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));

        backBtn = (ImageButton)findViewById(R.id.setting_a75_panel_back_image_btn);
        addBtn = (Button)findViewById(R.id.setting_a75_panel_setting_image_btn);
        checkBtn = (Button)findViewById(R.id.setting_a75_panel_operation_check_btn);
        saveBtn = (Button)findViewById(R.id.setting_a75_panel_operation_save_btn);
        panelListView = (ListView)findViewById(R.id.setting_a75_panel_list_view);
        panelAnnotationTextView = (TextView)findViewById(R.id.setting_a75_panel_annotation_text_view);

        refreshLayout = (SwipeRefreshLayout)findViewById(R.id.setting_a75_panel_list_refresh_view);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                BASettingA75PanelActivity.this.finish();
            }
        });

        checkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Made visible before the request is sent, so it stays on screen until the
                // asynchronous callback arrives.
                panelAnnotationTextView.setVisibility(View.VISIBLE);

                // The channel ID is read at click time, so the check goes to whichever channel is
                // current at that moment.
                BADataCenter.getInstance().checkControllerList(BADataCenter.getInstance().currentChannelID,
                        new BADataCenter.OnJSONResponseHandler() {
                            @Override
                            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable exception) {

                                panelAnnotationTextView.setVisibility(View.INVISIBLE);

                                if (successfully){

                                    // The adapter stays null until a fetch has succeeded; in that
                                    // case the response is not applied, but the success toast is
                                    // still shown. Otherwise the response is cast to JSONArray and
                                    // passed to modifyPanelEnableState, and notifyDataSetChanged
                                    // redraws the rows.
                                    if (panelListView.getAdapter() != null){

                                        ((BASettingA75PanelListViewAdapter)panelListView.getAdapter()).getPanelListDataHolder().modifyPanelEnableState((JSONArray)response);
                                        ((BASettingA75PanelListViewAdapter)panelListView.getAdapter()).notifyDataSetChanged();
                                    }
                                    ToastUtil.showToast(BASettingA75PanelActivity.this, "修改面板信息检测成功。", Toast.LENGTH_SHORT);
                                }
                                else {

                                    ToastUtil.showToast(BASettingA75PanelActivity.this, "修改面板信息检测失败。", Toast.LENGTH_SHORT);
                                }
                            }
                        }
                );
            }
        });

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The payload comes from the adapter's holder, so Save is refused until a fetch
                // has succeeded; the toast asks the user to pull down to refresh.
                if (panelListView.getAdapter() == null){

                    ToastUtil.showToast(BASettingA75PanelActivity.this, "获取面板列表失败，请下拉刷新。", Toast.LENGTH_SHORT);
                    return;
                }

                // Sends the whole holder as serialized by toJSONArray, including every local add,
                // edit and delete since the last fetch. Only a toast reports the result; the list
                // is not fetched again after saving.
                BADataCenter.getInstance().modifyControllerList(BADataCenter.getInstance().currentChannelID,
                        ((BASettingA75PanelListViewAdapter)panelListView.getAdapter()).getPanelListDataHolder().toJSONArray(),
                        new BADataCenter.OnJSONResponseHandler() {
                            @Override
                            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable exception) {

                                if (successfully){

                                    ToastUtil.showToast(BASettingA75PanelActivity.this, "修改面板信息成功。", Toast.LENGTH_SHORT);
                                }
                                else {

                                    ToastUtil.showToast(BASettingA75PanelActivity.this, "修改面板信息失败，请重试。", Toast.LENGTH_SHORT);
                                }
                            }
                        }
                );
            }
        });

        // Opens an input dialog; a new panel is appended to the holder only when every check in
        // the positive handler passes.
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Inflated with a null root and attachToRoot false, because the dialog's setView
                // attaches it.
                View editTextLayout = LayoutInflater.from(BASettingA75PanelActivity.this).inflate(R.layout.ba_setting_a75_panel_input_alert_dialog,null,false);
                final EditText panelIdEditText = (EditText)editTextLayout.findViewById(R.id.setting_a75_panel_input_panel_id_edit_view);
                final EditText panelNameEditText = (EditText) editTextLayout.findViewById(R.id.setting_a75_panel_input_panel_name_edit_view);

                // The hints state the limits that the positive handler enforces: ID an integer in
                // 1..255, name 1 to 10 letters, digits or CJK characters.
                panelIdEditText.setHint("1-255之间的整数");
                panelNameEditText.setHint("1-10个字符之间的汉字、字母、数字");

                panelIdEditText.setGravity(Gravity.CENTER);
                panelIdEditText.setBackgroundColor(getResources().getColor(R.color.colorClear));

                panelNameEditText.setGravity(Gravity.CENTER);
                panelNameEditText.setBackgroundColor(getResources().getColor(R.color.colorClear));

                TextView txtView=new TextView(BASettingA75PanelActivity.this);
                txtView.setBackgroundColor(getResources().getColor(R.color.colorClear));
                txtView.setText("请输入面板名称，及面板ID。");
                txtView.setTextSize(20);
                txtView.setPadding(40, 40, 40, 40);
                txtView.setTextColor(getResources().getColor(R.color.colorBlack));

                // A custom title view is used together with the Translucent_NoTitle style; the
                // negative button has a null listener, so it only closes the dialog.
                new AlertDialog.Builder(BASettingA75PanelActivity.this, R.style.Translucent_NoTitle)
                        .setCustomTitle(txtView)
                        .setIcon(R.drawable.main_page_mini_player_default_icon)
                        .setView(editTextLayout)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Checks run in a fixed order: parse the ID, then name length,
                                // then name characters, then ID range. A non-numeric ID therefore
                                // reports the ID message even when the name is also invalid.
                                // Example: ID "300" with name "abc" passes both name checks and
                                // then fails the range check.
                                try{

                                    // parseInt throws NumberFormatException on empty text or text
                                    // such as "12a"; the catch below turns that into the ID
                                    // message.
                                    int panelID = Integer.parseInt(panelIdEditText.getText().toString().trim());
                                    String panelName = panelNameEditText.getText().toString().trim();

                                    // Length is measured after trimming and counts UTF-16 units;
                                    // each CJK character in the allowed range counts as one, so
                                    // ten Chinese characters are accepted.
                                    if (!TextUtils.isEmpty(panelName) && panelName.length() <= 10){

                                        // Anchors plus "+" mean the whole name must be ASCII
                                        // letters, digits or characters in U+4E00–U+9FA5. "客厅1"
                                        // matches; "a b" fails because trim removes only outer
                                        // spaces and the inner space is rejected.
                                        String strPattern = "^[a-zA-Z0-9\u4e00-\u9fa5]+$";
                                        Pattern patternAll = Pattern.compile(strPattern);
                                        Matcher matchAll = patternAll.matcher(panelName);

                                        boolean lastRet = matchAll.matches();

                                        if (lastRet){

                                            // Both bounds are inclusive, so 1 and 255 are accepted
                                            // and 0 and 256 are rejected.
                                            if (panelID >= 1 && panelID <= 255)
                                            {
                                                // The ID is stored as the decimal string of the
                                                // parsed int, so an input of "007" is stored as "7".
                                                BAA76PanelInfoDataHolder panelInfo = new BAA76PanelInfoDataHolder("" + panelID, panelName);
                                                ((BASettingA75PanelListViewAdapter)panelListView.getAdapter()).getPanelListDataHolder().addPanelInfo(panelInfo);

                                                ((BASettingA75PanelListViewAdapter)panelListView.getAdapter()).notifyDataSetChanged();
                                            }
                                            else {

                                                ToastUtil.showToast(BASettingA75PanelActivity.this, "面板ID只能是1-255之间的整数", Toast.LENGTH_SHORT);
                                            }
                                        }
                                        else{

                                            ToastUtil.showToast(BASettingA75PanelActivity.this, "面板名称只能是汉字、字母、数字。", Toast.LENGTH_SHORT);
                                        }

                                    }
                                    else {

                                        ToastUtil.showToast(BASettingA75PanelActivity.this, "面板名称长度必须在1-10个字符之间", Toast.LENGTH_SHORT);
                                    }
                                }
                                catch(Exception e){

                                    // Any exception in the try block, not only a parse failure,
                                    // reaches this branch and shows the ID message.
                                    ToastUtil.showToast(BASettingA75PanelActivity.this, "面板ID只能是1-255之间的整数", Toast.LENGTH_SHORT);
                                    e.printStackTrace();
                                }

                                // Runs on every path, valid or not, so after invalid input the
                                // user has to open the dialog again to retry.
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("取消", null).show();


            }
        });

        // Registered before the first fetch, so a pull-down can start another fetch even while the
        // initial one is still pending.
        refreshLayout.setOnRefreshListener(this);

        // Initial load. The adapter is created only on success, with the response cast to
        // BAA76PanelListDataHolder; after a failure it stays null, and Save and Check rely on that
        // null state.
        BADataCenter.getInstance().fetchControllerList(BADataCenter.getInstance().currentChannelID,
                new BADataCenter.OnJSONResponseHandler() {
                    @Override
                    public void OnJSONResponseHandler(Object response, boolean successfully, Throwable exception) {

                        if (successfully){

                            BASettingA75PanelListViewAdapter a75PanelListViewAdapter = new BASettingA75PanelListViewAdapter(BASettingA75PanelActivity.this, (BAA76PanelListDataHolder)response);
                            panelListView.setAdapter(a75PanelListViewAdapter);
                        }
                        else
                        {
                            ToastUtil.showToast(BASettingA75PanelActivity.this, "获取面板列表失败，请下拉刷新。", Toast.LENGTH_SHORT);
                        }
                    }
                }
        );


        // A tap opens the same dialog as Add, but a valid result changes the tapped entry in place
        // instead of adding a new one.
        panelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {

                // The entry is captured here, so the positive handler updates this object even if
                // the list changes while the dialog is open.
                final BAA76PanelInfoDataHolder panelInfo = (BAA76PanelInfoDataHolder)parent.getAdapter().getItem(position);

                View editTextLayout = LayoutInflater.from(BASettingA75PanelActivity.this).inflate(R.layout.ba_setting_a75_panel_input_alert_dialog,null,false);
                final EditText panelIdEditText = (EditText)editTextLayout.findViewById(R.id.setting_a75_panel_input_panel_id_edit_view);
                final EditText panelNameEditText = (EditText) editTextLayout.findViewById(R.id.setting_a75_panel_input_panel_name_edit_view);

                // The current values are set as hints, not as text, so both fields start empty.
                // Leaving the ID blank makes parseInt fail and shows the ID message.
                panelIdEditText.setHint(panelInfo.panelID);
                panelNameEditText.setHint(panelInfo.panelName);

                panelIdEditText.setGravity(Gravity.CENTER);
                panelIdEditText.setBackgroundColor(getResources().getColor(R.color.colorClear));

                panelNameEditText.setGravity(Gravity.CENTER);
                panelNameEditText.setBackgroundColor(getResources().getColor(R.color.colorClear));

                TextView txtView=new TextView(BASettingA75PanelActivity.this);
                txtView.setBackgroundColor(getResources().getColor(R.color.colorClear));
                txtView.setText("请输入面板名称，及面板ID。");
                txtView.setTextSize(20);
                txtView.setPadding(40, 40, 40, 40);
                txtView.setTextColor(getResources().getColor(R.color.colorBlack));

                new AlertDialog.Builder(BASettingA75PanelActivity.this, R.style.Translucent_NoTitle)
                        .setCustomTitle(txtView)
                        .setIcon(R.drawable.main_page_mini_player_default_icon)
                        .setView(editTextLayout)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // The same validation chain as in the Add dialog, with the same
                                // order and messages.
                                try{

                                    int panelID = Integer.parseInt(panelIdEditText.getText().toString().trim());
                                    String panelName = panelNameEditText.getText().toString().trim();

                                    if (!TextUtils.isEmpty(panelName) && panelName.length() <= 10){

                                        String strPattern = "^[a-zA-Z0-9\u4e00-\u9fa5]+$";
                                        Pattern patternAll = Pattern.compile(strPattern);
                                        Matcher matchAll = patternAll.matcher(panelName);

                                        boolean lastRet = matchAll.matches();

                                        if (lastRet){

                                            if (panelID >= 1 && panelID <= 255)
                                            {
                                                // Both fields change only after every check passes,
                                                // so a rejected input leaves the entry untouched.
                                                // The parent's adapter is then notified so the row
                                                // redraws.
                                                panelInfo.modifyPanelID("" + panelID);
                                                panelInfo.modifyPanelName("" + panelName);

                                                ((BASettingA75PanelListViewAdapter)parent.getAdapter()).notifyDataSetChanged();
                                            }
                                            else {

                                                ToastUtil.showToast(BASettingA75PanelActivity.this, "面板ID只能是1-255之间的整数", Toast.LENGTH_SHORT);
                                            }
                                        }
                                        else{

                                            ToastUtil.showToast(BASettingA75PanelActivity.this, "面板名称只能是汉字、字母、数字。", Toast.LENGTH_SHORT);
                                        }

                                    }
                                    else {

                                        ToastUtil.showToast(BASettingA75PanelActivity.this, "面板名称长度必须在1-10个字符之间", Toast.LENGTH_SHORT);
                                    }
                                }
                                catch(Exception e){

                                    ToastUtil.showToast(BASettingA75PanelActivity.this, "面板ID只能是1-255之间的整数", Toast.LENGTH_SHORT);
                                    e.printStackTrace();
                                }

                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("取消", null).show();

            }
        });

        // A long press asks for confirmation before the entry is removed from the holder.
        panelListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final AdapterView<?> parent, View view, final int position, long id) {

                final BAA76PanelInfoDataHolder panelInfo = (BAA76PanelInfoDataHolder)parent.getAdapter().getItem(position);

                TextView txtView=new TextView(BASettingA75PanelActivity.this);
                txtView.setBackgroundColor(getResources().getColor(R.color.colorClear));
                txtView.setText("温馨提示");
                txtView.setTextSize(20);
                txtView.setPadding(40, 40, 40, 40);
                txtView.setTextColor(getResources().getColor(R.color.colorBlack));
                new AlertDialog.Builder(BASettingA75PanelActivity.this, R.style.Translucent_NoTitle)
                        .setCustomTitle(txtView)
                        .setMessage("您确定要删除面板：" + panelInfo.panelName + " 吗?")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                BASettingA75PanelListViewAdapter a75PanelListViewAdapter = (BASettingA75PanelListViewAdapter)parent.getAdapter();
                                // Looks up the item again at the position captured at long-press
                                // time rather than reusing panelInfo, then removes it from the
                                // holder.
                                a75PanelListViewAdapter.getPanelListDataHolder().removePanelInfo((BAA76PanelInfoDataHolder)a75PanelListViewAdapter.getItem(position));
                                a75PanelListViewAdapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton("取消", null).show();
                // Returning true consumes the long press, so the item-click edit dialog does not
                // also open.
                return true;
            }
        });
    }


    /**
     * Repeats the initial fetch, and a success replaces the adapter, so unsaved local edits are
     * discarded.
     */
    @Override
    public void onRefresh() {

        BADataCenter.getInstance().fetchControllerList(BADataCenter.getInstance().currentChannelID,
                new BADataCenter.OnJSONResponseHandler() {
                    @Override
                    public void OnJSONResponseHandler(Object response, boolean successfully, Throwable exception) {

                        if (successfully){

                            BASettingA75PanelListViewAdapter a75PanelListViewAdapter = new BASettingA75PanelListViewAdapter(BASettingA75PanelActivity.this, (BAA76PanelListDataHolder)response);
                            panelListView.setAdapter(a75PanelListViewAdapter);
                        }
                        else
                        {
                            ToastUtil.showToast(BASettingA75PanelActivity.this, "获取面板列表失败，请下拉刷新。", Toast.LENGTH_SHORT);
                        }

                        // Runs after both success and failure; otherwise the refresh indicator
                        // would keep spinning after a failed fetch.
                        refreshLayout.setRefreshing(false);
                    }
                }
        );
    }
}
