/*
 * Presents the host's rooms in a swipe-refreshable list so the user can pick one or more of them,
 * then hands the picks back through Callback. onCreateView wires the buttons and asks BADataCenter
 * for the room list. Each successful reply installs a new BASettingSceneRoomEditListViewAdapter
 * built from the reply and defaultChannels, and onRefresh repeats the same request. Selection
 * state lives only in that adapter, so defaultChannels must be set before a fetch completes if it
 * is to reach the adapter. Saving passes the adapter's selected rooms to mCallBack and then pops
 * this fragment off the back stack.
 */
package com.torbevan.velredor.velredor.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.adapter.BASettingSceneRoomEditListViewAdapter;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.dataholder.BAHostRoomInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAHostRoomListDataHolder;
import com.torbevan.velredor.velredor.widget.ToastUtil;

import org.json.JSONArray;

public class BASettingSceneSelectRoomListView extends Fragment implements SwipeRefreshLayout.OnRefreshListener{

    private ImageButton backBtn;
    private Button saveBtn;
    private View contentView;
    private ListView roomListView;
    /**
     * Receives the selected rooms when save succeeds; the save handler calls it directly, so it
     * has to be set before the user can press save.
     */
    public Callback mCallBack;
    private SwipeRefreshLayout refreshLayout;
    private BASettingSceneActionEditListView settingSceneActionEditListView = null;
    private BASettingSceneModifyActionContentView settingSceneModifyActionContentView = null;
    /**
     * Handed to every adapter built from a fetch reply, so a change made here only shows up after
     * the next fetch or refresh.
     */
    private JSONArray defaultChannels = null;


    public void setSettingSceneActionEditListView(BASettingSceneActionEditListView settingSceneActionEditListView) {
        this.settingSceneActionEditListView = settingSceneActionEditListView;
    }

    public BASettingSceneActionEditListView getSettingSceneActionEditListView() {
        return settingSceneActionEditListView;
    }

    public void setSettingSceneModifyActionContentView(BASettingSceneModifyActionContentView settingSceneModifyActionContentView) {
        this.settingSceneModifyActionContentView = settingSceneModifyActionContentView;
    }

    public BASettingSceneModifyActionContentView getSettingSceneModifyActionContentView() {
        return settingSceneModifyActionContentView;
    }

    public void setDefaultChannels(JSONArray defaultChannels) {
        this.defaultChannels = defaultChannels;
    }

    /**
     * Called at most once per save press, only with a non-empty array, and before the fragment is
     * popped.
     */
    public interface Callback {
        void settingSceneSelectRoomListViewSelectRoomAction(BASettingSceneSelectRoomListView selectRoomListView , JSONArray rooms);
    }

    public void setmCallBack(Callback mCallBack) {
        this.mCallBack = mCallBack;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        contentView        = inflater.inflate(R.layout.ba_setting_scene_edit_room_list_view, container, false);
        backBtn            = (ImageButton) contentView.findViewById(R.id.setting_scene_edit_room_back_image_btn);
        saveBtn            = (Button) contentView.findViewById(R.id.setting_scene_edit_room_setting_image_btn);
        roomListView       = (ListView) contentView.findViewById(R.id.setting_scene_edit_room_list_view);
        refreshLayout      = (SwipeRefreshLayout) contentView.findViewById(R.id.setting_scene_edit_room_list_refresh_view);
        refreshLayout.setOnRefreshListener(this);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving through the back button pops the fragment without calling mCallBack, so
                // the receiver hears nothing.
                getFragmentManager().popBackStack();
            }
        });
        // Loads the room list asynchronously; until it succeeds the list has no adapter, so the
        // save button does nothing.
        BADataCenter.getInstance().fetchHostRoomList(new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable error) {
                // The reply can arrive after the fragment has left its activity; building the
                // adapter needs a live context, so late replies are dropped.
                if (getActivity() == null)
                    return;
                if(successfully) {
                    // A new adapter replaces the old one, which discards any selections made
                    // before this reply.
                    BASettingSceneRoomEditListViewAdapter adapter = new BASettingSceneRoomEditListViewAdapter(getActivity(),(BAHostRoomListDataHolder) response,defaultChannels);
                    roomListView.setAdapter(adapter);
                } else {
                    ToastUtil.showToast(getContext(),"获取房间列表失败",android.widget.Toast.LENGTH_SHORT);
                }
            }
        });
        refreshLayout.setOnRefreshListener(this);
        roomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows exist only once an adapter is set, so the cast always sees the adapter
                // installed by a fetch reply.
                BASettingSceneRoomEditListViewAdapter adapter = (BASettingSceneRoomEditListViewAdapter)parent.getAdapter();
                adapter.selectHostRoomInfoDataHolder((BAHostRoomInfoDataHolder) parent.getItemAtPosition(position));
            }
        });

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BASettingSceneRoomEditListViewAdapter adapter = (BASettingSceneRoomEditListViewAdapter)roomListView.getAdapter();
                if (adapter == null)
                    return;
                JSONArray array = adapter.getSelectRooms();
                // An empty selection keeps the screen open and shows a toast asking the user to
                // pick a room, instead of returning an empty array.
                if(array.length()>0)
                {
                    // The callback runs before the pop, so the receiver gets the rooms while this
                    // fragment is still on the back stack.
                    mCallBack.settingSceneSelectRoomListViewSelectRoomAction(BASettingSceneSelectRoomListView.this,array);
                    getFragmentManager().popBackStack();
                }
                else
                {
                    ToastUtil.showToast(getContext(),"请选择响应的房间", android.widget.Toast.LENGTH_SHORT);
                }
            }
        });

        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true marks every touch on the root as handled, so touches that miss
                // the child views do not fall through to whatever is laid out underneath.
                return true;
            }
        });
        return contentView;
    }

    @Override
    public void onRefresh() {
        // Same request as in onCreateView; a successful reply rebuilds the adapter, so a pull to
        // refresh resets the current selection.
        BADataCenter.getInstance().fetchHostRoomList(new BADataCenter.OnJSONResponseHandler() {
            @Override
            public void OnJSONResponseHandler(Object response, boolean successfully, Throwable error) {
                if (getActivity() == null)
                    return;
                if(successfully) {
                    BASettingSceneRoomEditListViewAdapter adapter = new BASettingSceneRoomEditListViewAdapter(getActivity(),(BAHostRoomListDataHolder) response,defaultChannels);
                    roomListView.setAdapter(adapter);
                } else {
                    ToastUtil.showToast(getContext(),"获取房间列表失败", android.widget.Toast.LENGTH_SHORT);
                }
                // Placed after both branches so the refresh spinner stops on failure as well as on
                // success.
                refreshLayout.setRefreshing(false);
            }
        });
    }

}
