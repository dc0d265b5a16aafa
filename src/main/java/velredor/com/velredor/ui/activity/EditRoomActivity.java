/*
 * Lets the user create a new room or rename an existing one and pick its icon, then saves the
 * change through the API. onCreate builds two grids: tapping a suggested name fills the name
 * field, and tapping an icon sets selectedIconIndex. It then reads an optional room Parcelable and
 * a home id from the intent, and whether room is null decides both the title and which request the
 * save item sends. Both save paths require a typed name and a chosen icon, store the icon as
 * "icon_" plus its index, and on success post an EventBus event and finish.
 */
package velredor.com.velredor.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import velredor.com.velredor.R;
import velredor.com.velredor.adapter.RoomIconAdapter;
import velredor.com.velredor.adapter.RoomNameAdapter;
import velredor.com.velredor.event.AddRoomEvent;
import velredor.com.velredor.event.UpdateRoomEvent;
import velredor.com.baselib.base.BaseActivity;
import velredor.com.baselib.crypto.Consumer;
import velredor.com.baselib.util.AppUtils;
import velredor.com.baselib.util.ToastUtil;
import velredor.com.baselib.util.prefs.PublicPreferences;
import velredor.com.baselib.weiget.SRecyclerView;

import com.alibaba.fastjson.JSON;
import com.velredor.banet.ApiClient;
import com.velredor.banet.bean.Room;

import org.greenrobot.eventbus.EventBus;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class EditRoomActivity extends BaseActivity {
    /**
     * Non-null only when the activity was opened with a "room" extra; it switches between add and
     * edit mode and is changed in place by updateRoom before sending.
     */
    private Room room;
    /**
     * Taken from the intent in both modes but sent only by addRoom.
     */
    private String homeId;
    private EditText nameEdit;
    private SRecyclerView recommendRecycler, roomIconRecycler;
    private RoomIconAdapter roomIconAdapter;
    /**
     * Icon grid position chosen by the user or restored from room.roomPic; -1 means none, which
     * stops both save paths.
     */
    private int selectedIconIndex = -1;

    /**
     * Must run before loadRoomFromIntent, which writes into nameEdit and roomIconAdapter created
     * here.
     */
    private void initRecyclerViews() {
        nameEdit = find(R.id.name_edt);
        recommendRecycler = find(R.id.recommend_recyclerview);
        recommendRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        recommendRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Only the bottom offset is set, giving a 17dp gap between rows of the 4-column
                // grid.
                outRect.bottom = AppUtils.dpToPxInt(17.0F);
            }
        });
        List<String> names = Arrays.asList("客厅", "卧室", "书房", "儿童房", "厨房", "浴室", "卫生间");
        // Tapping a suggestion replaces the field text and moves the cursor to the end, e.g. a
        // 2-character name leaves the cursor at 2.
        recommendRecycler.setAdapter(new RoomNameAdapter(names, name -> {
            nameEdit.setText(name);
            nameEdit.setSelection(name.length());
        }));

        roomIconRecycler = find(R.id.room_icon_recyclerview);
        roomIconRecycler.setLayoutManager(new GridLayoutManager(this, 6));
        roomIconRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.bottom = AppUtils.dpToPxInt(17.0F);
            }
        });
        // Only the tapped position is kept; it becomes the numeric suffix of roomPic on save.
        roomIconAdapter = new RoomIconAdapter(index -> selectedIconIndex = index);
        roomIconRecycler.setAdapter(roomIconAdapter);
    }

    @SuppressLint("CheckResult")
    private void updateRoom() {
        // Edit path only; without a room there is nothing to modify.
        if(room == null)return;
        String name = nameEdit.getText().toString();
        boolean nameEmpty = TextUtils.isEmpty(name);
        // toastIfTrue shows the message only when the flag is true; the separate return is what
        // ends the save.
        AppUtils.toastIfTrue(nameEmpty,"请输入房间名称");
        if(nameEmpty)return;
        boolean iconUnselected = selectedIconIndex == -1;
        AppUtils.toastIfTrue(iconUnselected,"请选择房间图标");
        if(iconUnselected)return;
        // The room object is changed before the request is sent, so it holds the new name and icon
        // whether or not the server accepts them.
        room.roomName = name;
        if(selectedIconIndex != -1){
            // Icon index 3 is stored as "icon_3", the same form loadRoomFromIntent parses back.
            room.roomPic = "icon_" + selectedIconIndex;
        }
        // The token comes from preferences with "" as default; the whole Room object is sent under
        // "roomInfo".
        Map<String, Object> map = AppUtils.toMap("userToken", PublicPreferences.getInstance().getString("token", ""));
        map.put("roomInfo", room);
        // The lambda parameter shadows the field, so the event carries this.room, the edited
        // object, not the server's string reply.
        Consumer<String> okConsumer = room -> {
            ToastUtil.showToastText("修改成功");
            EventBus.getDefault().post(new UpdateRoomEvent(this.room));
            finish();
        };

        Consumer<String> errorConsumer = msg -> {
            // The error is matched as text: a message of "1010" gets the same-name-room toast and
            // nothing else.
            if(String.valueOf(1010).equals(msg)){
                ToastUtil.showToastText("修改失败，此家庭存在相同名称的房间");
                return;
            }
            // Only the network-unavailable message is shown verbatim; any other error gets a
            // generic failure toast.
            ToastUtil.showToastText("网络不可用，请检查网络设置".equals(msg)?msg:"修改失败");
        };
        // The success data is cast to String for okConsumer; on error only the message reaches
        // errorConsumer.
        netWrap(ApiClient.getApi().modifyRoom(map), result -> okConsumer.accept((String) result.data), error -> errorConsumer.accept(error.getMessage()));
    }

    @SuppressLint("CheckResult")
    private void addRoom(){
        String name = nameEdit.getText().toString();
        boolean nameEmpty = TextUtils.isEmpty(name);
        AppUtils.toastIfTrue(nameEmpty,"请输入房间名称");
        if(nameEmpty)return;
        boolean iconUnselected = selectedIconIndex == -1;
        AppUtils.toastIfTrue(iconUnselected,"请选择房间图标");
        if(iconUnselected)return;

        // A new room is sent as flat fields rather than a Room object, with roomSortId fixed at 0.
        Map<String, Object> map = AppUtils.toMap("roomName", name);
        if(selectedIconIndex != -1){
            map.put("roomPic", "icon_"+selectedIconIndex);
        }
        map.put("homeId", homeId);
        map.put("userToken", PublicPreferences.getInstance().getString("token", ""));
        map.put("roomSortId",0);

        Consumer<String> okConsumer = room -> {
            ToastUtil.showToastText("新建房间成功");
            // Unlike the edit path, the reply is parsed as JSON into a Room so AddRoomEvent
            // carries the created room.
            Room r = JSON.parseObject(room, Room.class);
            EventBus.getDefault().post(new AddRoomEvent(r));
            finish();
        };

        Consumer<String> errorConsumer = msg -> {
            if(String.valueOf(1010).equals(msg)){
                ToastUtil.showToastText("新建房间失败，此家庭存在相同名称的房间");
                return;
            }
            ToastUtil.showToastText("网络不可用，请检查网络设置".equals(msg)?msg:"新建房间失败");
        };
        netWrap(ApiClient.getApi().addRoom(map), result -> okConsumer.accept((String) result.data), error -> errorConsumer.accept(error.getMessage()));
    }

    private void loadRoomFromIntent() {
        Intent intent = getIntent();
        // A missing extra leaves room null, which puts the screen in add mode.
        room = intent.getParcelableExtra("room");
        if(room != null){
            nameEdit.setText(room.roomName);
            if(!TextUtils.isEmpty(room.roomPic)){
                // roomPic is expected in "icon_N" form; removing the prefix leaves N, e.g.
                // "icon_5" gives 5, while any other form makes parseInt throw
                // NumberFormatException.
                selectedIconIndex = Integer.parseInt(room.roomPic.replace("icon_",""));
                // Highlights the stored icon, so saving without touching the grid still passes the
                // icon check.
                roomIconAdapter.setSelectedPosition(selectedIconIndex);
            }
        }
        setTitle(room == null?"添加房间":"房间设置");

        homeId = intent.getStringExtra("homeId");
    }

    private void bindCancelListener() {
        findViewById(R.id.cancle_iv).setOnClickListener(v -> {
            nameEdit.setText("");
            nameEdit.requestFocus();
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_room);
        setToolbarBack(true);
        initRecyclerViews();
        loadRoomFromIntent();
        bindCancelListener();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Id 1 is the save item added in onPrepareOptionsMenu; whether room is null decides which
        // request is sent.
        if(item.getItemId() == 1){
            if(room == null){
                addRoom();
            }else{
                updateRoom();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Clearing first keeps exactly one save item each time the menu is prepared.
        menu.clear();
        menu.add(1,1,1, "保存").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onPrepareOptionsMenu(menu);
    }
}
