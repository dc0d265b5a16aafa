/*
 * Shows a form for a new talk group: a name field and a pull-to-refresh list of host rooms, whose
 * selection is held by the list adapter. The room list loads when the view is created and reloads
 * on each pull; every load installs a new adapter. The create button checks the name, then checks
 * that at least one room is selected. It hands both to the Callback and pops itself without
 * waiting for the server. Every touch handler here first hides the soft keyboard.
 */
package com.torbevan.velredor.velredor.setting;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.adapter.BASettingTalkBackCreateListViewAdapter;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.dataholder.BAHostRoomInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAHostRoomListDataHolder;
import com.torbevan.velredor.velredor.widget.ToastUtil;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BASettingTalkBackCreateContentView extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Must be set before the create button is tapped; when it is null, the tap only hides the
     * keyboard.
     */
    public Callback mCallBack;
    public void setmCallBack(Callback mCallBack) {
        this.mCallBack = mCallBack;
    }
    private ImageButton backBtn;
    private Button queryBtn;
    private SwipeRefreshLayout refreshLayout;
    private EditText editText;
    private ListView roomListView;
    private View contentView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.ba_setting_talk_back_create_content_view, container, false);
        backBtn = ((ImageButton)contentView.findViewById(R.id.setting_talk_back_create_list_back_image_btn));
        queryBtn = ((Button)contentView.findViewById(R.id.setting_talk_back_create_list_setting_image_btn));
        editText = ((EditText)contentView.findViewById(R.id.setting_talk_back_create_list_talk_group_name_edit_text));
        roomListView = ((ListView)contentView.findViewById(R.id.setting_talk_back_create_list_list_view));
        refreshLayout = ((SwipeRefreshLayout)contentView.findViewById(R.id.setting_talk_back_create_list_list_refresh_view));
        refreshLayout.setOnRefreshListener(this);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if(imm != null) {
                    imm.hideSoftInputFromWindow(contentView.getWindowToken(), 0);
                }
                // Pops this fragment, revealing the screen underneath.
                getFragmentManager().popBackStack();
            }
        });
        queryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if(imm != null) {
                    imm.hideSoftInputFromWindow(contentView.getWindowToken(), 0);
                }
                if(mCallBack != null) {
                    // The name is trimmed and then checked in order: length from 1 to 10, then
                    // characters, then room selection, each with its own toast. Letters, digits
                    // and the CJK range U+4E00–U+9FA5 are allowed, so "Team1" passes while "Team
                    // 1" fails on the space. A name of 11 characters fails the length check.
                    String content = editText.getText().toString().trim();
                    if(!TextUtils.isEmpty(content) && content.length() <= 10) {
                        String regex = "^[a-zA-Z0-9\u4E00-\u9FA5]+$";
                        Pattern pattern = Pattern.compile(regex);
                        Matcher match = pattern.matcher(content);
                        if(match.matches()) {
                            BASettingTalkBackCreateListViewAdapter adapter = (BASettingTalkBackCreateListViewAdapter)roomListView.getAdapter();
                            // The adapter is null when the first load failed.
                            // getRoomInfoDataHolders returns the selected IDs as strings, and an
                            // empty selection is rejected.
                            if(adapter != null && adapter.getRoomInfoDataHolders().size() > 0){
                                mCallBack.talkBackCreateContentViewContentViewCreateBtnDidAction(BASettingTalkBackCreateContentView.this, adapter.getRoomInfoDataHolders(), content);
                                // Pops immediately after delegating. The activity reports a failed
                                // creation with a toast and refreshes the list on success.
                                getFragmentManager().popBackStack();
                            }else{
                                ToastUtil.showToast(getContext(), "请选择房间。", Toast.LENGTH_SHORT);
                            }
                        }else{
                            ToastUtil.showToast(getContext(), "对讲组名称只能是汉字、字母、数字。", Toast.LENGTH_SHORT);
                        }
                    }else{
                        ToastUtil.showToast(getContext(), "名称长度必须在1-10个字符之间", Toast.LENGTH_SHORT);
                    }
                }
            }
        });
        // Initial load; on failure the list stays empty until the user pulls down to retry.
        BADataCenter.getInstance().fetchHostRoomList(new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                if(successfully){
                    roomListView.setAdapter(new BASettingTalkBackCreateListViewAdapter(getContext(), (BAHostRoomListDataHolder)response));
                }else{
                    ToastUtil.showToast(getContext(), "获取房间列表失败，请下拉重试。", Toast.LENGTH_SHORT);
                }
            }
        });
        // Hands the tapped row's room to the adapter's didSelectRoom, which updates the selection
        // the create button later reads.
        roomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if(imm != null) {
                    imm.hideSoftInputFromWindow(contentView.getWindowToken(), 0);
                }
                ((BASettingTalkBackCreateListViewAdapter)parent.getAdapter()).didSelectRoom((BAHostRoomInfoDataHolder)parent.getAdapter().getItem(position));
            }
        });
        // Tapping any blank area of the form dismisses the keyboard.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if(imm != null) {
                    imm.hideSoftInputFromWindow(contentView.getWindowToken(), 0);
                }
            }
        });
        return contentView;
    }

    /**
     * Each refresh installs a new adapter, which drops any rooms selected so far.
     */
    @Override
    public void onRefresh() {
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm != null) {
            imm.hideSoftInputFromWindow(contentView.getWindowToken(), 0);
        }
        BADataCenter.getInstance().fetchHostRoomList(new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                if(successfully){
                    roomListView.setAdapter(new BASettingTalkBackCreateListViewAdapter(getContext(), (BAHostRoomListDataHolder)response));
                }else{
                    ToastUtil.showToast(getContext(), "获取房间列表失败，请下拉重试。", Toast.LENGTH_SHORT);
                }
                // The spinner stops after both success and failure.
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Implemented by the hosting activity, which sends the group name and selected room IDs to the
     * server.
     */
    public static interface Callback {
        /**
         * 创建对讲组点击事件
         * @param contentView
         * @param roomInfoDataHolders
         */
        public void talkBackCreateContentViewContentViewCreateBtnDidAction(BASettingTalkBackCreateContentView contentView, ArrayList<String> roomInfoDataHolders, String groupName);
    }
}
