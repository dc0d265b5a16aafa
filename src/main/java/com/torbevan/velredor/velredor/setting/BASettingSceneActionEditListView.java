/*
 * Fragment that loads the action list of one scene, lets the user pick rooms or edit single
 * actions through a callback set by the host, and saves the edited list back. setSceneID must be
 * called before the view is created, because onCreateView fetches the actions for sceneID from
 * BADataCenter right away and installs the adapter only when that fetch succeeds. Tapping row 0
 * passes its room array to the callback, and tapping any other row passes that row's action object
 * and position. The host returns the edited values through modifyActionRooms and modifyActionInfo,
 * which change the adapter's data holder in place and redraw the list. Save sends the holder's
 * action and channel lists for the current channel and pops the fragment when the request
 * succeeds.
 */
package com.torbevan.velredor.velredor.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.adapter.BASettingSceneSelectEditListViewAdapter;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.dataholder.BASceneActionListDataHolder;
import com.torbevan.velredor.velredor.widget.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class
        BASettingSceneActionEditListView extends Fragment {

    /**
     * Called on every row tap, so it has to be set before the list can be used.
     */
    public Callback mCallBack = null;
    /**
     * Stays "0" unless setSceneID is called before onCreateView, which is when the fetch reads it.
     */
    private String sceneID = "0";
    private View contentView;
    private ImageView backBtn;
    private Button saveBtn;

    private ListView actionListView;

    /**
     * The first method gets row 0's room array; the second gets an action object and its list
     * position, which must later be passed back unchanged to modifyActionInfo.
     */
    public static interface Callback {
        void settingSceneEditListContentViewSelectRoomListAction(BASettingSceneActionEditListView editListView, JSONArray modifyActionRoomList);
        void settingSceneEditListContentViewModifySceneDidAction(BASettingSceneActionEditListView editListView, JSONObject modifyAction, int position);
    }

    public void setmCallBack(Callback mCallBack) {
        this.mCallBack = mCallBack;
    }

    public String getSceneID() {
        return sceneID;
    }

    public void setSceneID(String sceneID) {
        this.sceneID = sceneID;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.ba_setting_scene_edit_list_view, container, false);

        backBtn = (ImageView) contentView.findViewById(R.id.setting_scene_edit_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without saving, so any edits that exist only in the adapter's holder are
                // lost.
                getFragmentManager().popBackStack();
            }
        });

        saveBtn = (Button)contentView.findViewById(R.id.setting_scene_edit_title_save_btn);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An adapter exists only after a successful fetch, so tapping save earlier, or
                // after a failed load, does nothing.
                if (actionListView.getAdapter() == null) {
                    return;
                }
                // Both lists come from the same holder that modifyActionRooms and modifyActionInfo
                // edit, so saving sends every local change made so far.
                BADataCenter.getInstance().
                        addActionListToScene(BADataCenter.getInstance().currentChannelID,
                                sceneID,
                                ((BASettingSceneSelectEditListViewAdapter)actionListView.getAdapter()).getActionList().actionList,
                                ((BASettingSceneSelectEditListViewAdapter)actionListView.getAdapter()).getActionList().channelList,
                                new BADataCenter.OnJSONResponseHandler() {
                            @Override
                            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                                // Skips the result if the user left the screen while the request
                                // was running, since getContext would then give no context.
                                if (getActivity() == null) {
                                    return;
                                }
                                if (successfully) {
                                    ToastUtil.showToast(getContext(), "动作编辑成功。", Toast.LENGTH_SHORT);
                                    // The fragment closes only on success; after a failure it
                                    // stays open so the user can try saving again.
                                    getFragmentManager().popBackStack();
                                } else {
                                    ToastUtil.showToast(getContext(), "动作编辑失败。", Toast.LENGTH_SHORT);
                                }
                            }
                        });
            }
        });

        actionListView = (ListView)contentView.findViewById(R.id.setting_scene_edit_select_action_list_view);
        actionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BASettingSceneSelectEditListViewAdapter adapter =
                        (BASettingSceneSelectEditListViewAdapter)parent.getAdapter();
                // the first row holds the room list, the rest are actions
                if (position == 0) {
                    JSONArray channelList = (JSONArray)adapter.getItem(position);
                    mCallBack.settingSceneEditListContentViewSelectRoomListAction(
                            BASettingSceneActionEditListView.this, channelList);

                } else {
                    mCallBack.settingSceneEditListContentViewModifySceneDidAction(
                            BASettingSceneActionEditListView.this, (JSONObject) adapter.getItem(position), position);
                }
            }
        });

        BADataCenter.getInstance().
                fetchActionList(BADataCenter.getInstance().currentChannelID,
                        sceneID,
                        new BADataCenter.OnJSONResponseHandler() {
                            @Override
                            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable throwable) {
                                if (getActivity() == null) {
                                    return;
                                }
                                if (successfully) {
                                    BASettingSceneSelectEditListViewAdapter adapter =
                                            new BASettingSceneSelectEditListViewAdapter(getContext(),
                                                    (BASceneActionListDataHolder) response);
                                    actionListView.setAdapter(adapter);
                                } else {
                                    ToastUtil.showToast(getContext(), "获取场景动作列表失败，请重试。", Toast.LENGTH_SHORT);
                                    // Leaves the screen on a failed load because without an
                                    // adapter there are no rows to tap and save does nothing.
                                    getFragmentManager().popBackStack();
                                }
                            }
                        });

        // consume touches so they don't reach the views below this fragment
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        return contentView;
    }

    // data function
    public void modifyActionRooms(JSONArray roomList) {
        BASettingSceneSelectEditListViewAdapter adapter =
                (BASettingSceneSelectEditListViewAdapter)actionListView.getAdapter();
        adapter.getActionList().changeActionChannelList(roomList);
        adapter.notifyDataSetChanged();
    }

    public void modifyActionInfo(JSONObject info, int position) {
        BASettingSceneSelectEditListViewAdapter adapter =
                (BASettingSceneSelectEditListViewAdapter)actionListView.getAdapter();
        // Row 0 is the room list, so action rows are 1 to count. With 3 actions, position 4
        // appends a new action, while position 2 replaces the action at index 1.
        if (position >= (adapter.getActionList().actionListCount() + 1)) {
            adapter.getActionList().addAction(info);
        } else {
            adapter.getActionList().changeActionInfoAtPosition(info, position - 1);
        }
        adapter.notifyDataSetChanged();
    }

}
