/*
 * Lists a home's rooms and lets the user reorder, delete, add and edit them. The home comes from
 * the Intent. Rooms are fetched by homeId and sorted by roomSortId, then by creation time.
 * editMode decides what taps do: outside it, a tap opens the room editor; inside it, drag handles
 * reorder and taps ask to delete. Saving numbers the rooms 1..n in list order and sends that
 * order. Add and update events from EventBus patch the shared rooms list and notify the adapter.
 */
package velredor.com.velredor.ui.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import velredor.com.velredor.R;
import velredor.com.velredor.adapter.ItemMoveCallback;
import velredor.com.velredor.adapter.RoomAdapter;
import velredor.com.velredor.event.AddRoomEvent;
import velredor.com.velredor.event.DelRoomEvent;
import velredor.com.velredor.event.UpdateRoomEvent;
import velredor.com.baselib.base.BaseActivity;
import velredor.com.baselib.crypto.Consumer;
import velredor.com.baselib.util.AppUtils;
import velredor.com.baselib.util.ToastUtil;
import velredor.com.baselib.util.prefs.PublicPreferences;
import velredor.com.baselib.weiget.DialogFactroy;
import velredor.com.baselib.weiget.SRecyclerView;

import com.velredor.banet.ApiClient;
import com.velredor.banet.bean.Home;
import com.velredor.banet.bean.HomeRoomListPair;
import com.velredor.banet.bean.Room;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RoomMangeActivity extends BaseActivity implements RoomAdapter.RoomActionListener {

    /**
     * Handed to RoomAdapter; this class changes it (sort, swap, insert, remove) and then notifies
     * the adapter itself.
     */
    private List<Room> rooms = new ArrayList<>();
    private RoomAdapter roomAdapter;
    private Home home;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Mirrored into roomAdapter.editing and read by the menu, the back button and the room
     * callbacks; setEditMode keeps these in step.
     */
    private boolean editMode;
    private TextView hintTv;

    private void initRecyclerView() {
        SRecyclerView srv = find(R.id.recyclerview);
        srv.setDivider();
        roomAdapter = new RoomAdapter(rooms, this);
        roomAdapter.editing = editMode;
        srv.setAdapter(roomAdapter);
        hintTv = find(R.id.hint_tv);
        ItemMoveCallback callback =
                new ItemMoveCallback((from, to) -> {
                    Collections.swap(rooms, from, to);
                });
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(srv);
    }


    @SuppressLint("CheckResult")
    private void saveRooms() {
        // With no rooms there is nothing to send, so the screen just leaves edit mode.
        if (rooms.isEmpty()) {
            setEditMode(false);
            return;
        }
        Consumer<Object> onSuccess = empty -> {
            ToastUtil.showToastText("保存成功");
            setEditMode(false);
        };
        Consumer<String> onError = msg -> {
            if (!"网络不可用，请检查网络设置".equals(msg)) {
                msg = "保存失败";
            }
            ToastUtil.showToastText(msg);
        };
        // Sort ids start at 1 and follow the current list position; three rooms in order A, B, C
        // get 1, 2, 3.
        for (int i = 1; i <= rooms.size(); i++) {
            rooms.get(i - 1).roomSortId = i;
        }
        Map<String, Object> map = AppUtils.toMap("roomList", rooms);
        // The stored token goes into the same map as the room list; an empty string is used if
        // none is stored.
        map.put("userToken", PublicPreferences.getInstance().getString("token", ""));
        netWrap(ApiClient.getApi().sortRoomList(map),
                result -> onSuccess.accept(result.data),
                t -> onError.accept(t.getMessage()));
    }

    /**
     * invalidateOptionsMenu makes onPrepareOptionsMenu rebuild the menu, which swaps between the
     * Save and Edit items.
     */
    private void setEditMode(boolean editMode) {
        this.editMode = editMode;
        roomAdapter.editing = editMode;
        roomAdapter.notifyDataSetChanged();
        invalidateOptionsMenu();
        hintTv.setVisibility(editMode ? View.VISIBLE : View.GONE);
    }

    @SuppressLint("CheckResult")
    private void deleteRoom(Room room) {
        Map<String, Object> map = AppUtils.toMap("roomId", room.roomId);
        map.put("userToken", PublicPreferences.getInstance().getString("token", ""));
        Consumer<String> onError = msg -> {
            if (!"网络不可用，请检查网络设置".equals(msg)) {
                msg = "删除失败";
            }
            ToastUtil.showToastText(msg);
        };
        Consumer<Object> onSuccess = (data) -> {
            // The room is looked up again at reply time. If it is no longer in the list (index
            // -1), nothing is removed and no DelRoomEvent is posted.
            int position = rooms.indexOf(room);
            if (position == -1) return;
            rooms.remove(position);
            roomAdapter.notifyItemRemoved(position);
            DelRoomEvent delEvent = new DelRoomEvent();
            delEvent.room = room;
            EventBus.getDefault().post(delEvent);
        };
        netWrap(ApiClient.getApi().delRoom(map),
                result -> onSuccess.accept(result.data),
                t -> onError.accept(t.getMessage()));
    }

    @SuppressLint("CheckResult")
    private void loadRooms() {
        // Without a home there is no homeId to query, so the screen closes.
        home = getIntent().getParcelableExtra("home");
        if (home == null) {
            finish();
            return;
        }

        setTitle(home.homeName);

        Consumer<String> onError = msg -> {
            if (!"网络不可用，请检查网络设置".equals(msg)) {
                msg = "获取房间列表失败";
            }
            ToastUtil.showToastText(msg);
        };
        Consumer<HomeRoomListPair> onSuccess = pair -> {
            rooms.addAll(pair.roomList);
            // Ascending by roomSortId, with ties broken by older roomCreateTime first. For
            // example, two rooms with sortId 0 and times 100 and 50 end up as 50, then 100.
            Collections.sort(rooms, (o1, o2) -> {
                int res = Integer.compare(o1.roomSortId, o2.roomSortId);
                if (res != 0) return res;
                long t1 = o1.roomCreateTime;
                long t2 = o2.roomCreateTime;
                return t1 < t2 ? -1 : (t1 == t2 ? 0 : 1);
            });
            roomAdapter.notifyDataSetChanged();
        };
        Map<String, Object> map = AppUtils.toMap("homeId", home.homeId);
        netWrap(ApiClient.getApi().queryRoomListByHomeId(map),
                result -> {
                    // The response data is cast to HomeRoomListPair; its roomList is appended to
                    // rooms and then sorted.
                    onSuccess.accept((HomeRoomListPair) result.data);
                },
                t -> onError.accept(""));
    }

    private void initAddButton() {
        find(R.id.add_room_tv).setOnClickListener(view -> {
            Intent intent = new Intent(this, EditRoomActivity.class);
            // Only homeId is passed, unlike onRoomClick, which passes a room to edit.
            intent.putExtra("homeId", home.homeId);
            startActivity(intent);
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addRoom(AddRoomEvent event) {
        // New rooms go in at the top and keep that place until the user reorders them and saves.
        rooms.add(0, event.room);
        roomAdapter.notifyItemInserted(0);
    }

    @Override
    public void onDeleteRoom(Room room) {
        // A delete request is ignored outside edit mode. In edit mode, the server call runs only
        // after the positive (Delete) button is pressed.
        if (editMode) {
            new DialogFactroy.Builder()
                    .setTitle("提示")
                    .setMessage("是否要删除房间：" + room.roomName)
                    .setClickListener((dialogInterface, i) -> {
                        if (i == DialogInterface.BUTTON_POSITIVE) {
                            deleteRoom(room);
                        }
                    })
                    .setPositiveString("删除")
                    .build(RoomMangeActivity.this)
                    .showNiceDialog(R.layout.dialog_1);
        }
    }

    @Override
    public void onDragHandleTouched(RecyclerView.ViewHolder viewHolder) {
        // A drag starts only in edit mode.
        if (editMode) {
            itemTouchHelper.startDrag(viewHolder);
        }
    }

    @Override
    public void onRoomClick(Room room) {
        // Opening the editor is blocked in edit mode, so a tap during reordering does not leave
        // the screen.
        if (!editMode) {
            //转到房间编辑页
            Intent intent = new Intent(this, EditRoomActivity.class);
            intent.putExtra("room", room);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_mange);
        setToolbarBack(true);

        // loadRooms runs first and may finish the activity when the Intent has no home.
        loadRooms();
        initRecyclerView();
        initAddButton();
        // Registration is paired with unregister in onDestroy, so event handlers run only while
        // the screen exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // In edit mode, back only leaves edit mode. Any drag order stays in the local list but is
        // not sent.
        if (editMode) {
            setEditMode(false);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                return true;
            // The ids 1 and 2 match the items that onPrepareOptionsMenu adds: 2 is Edit and 1 is
            // Save.
            case 2:
                setEditMode(true);
                return true;
            case 1:
                saveRooms();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Clearing first leaves exactly one action item, Save or Edit, each time the menu is
        // rebuilt.
        menu.clear();
        if (editMode) {
            menu.add(Menu.FIRST, 1, 1, "保存").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else {
            menu.add(Menu.FIRST + 1, 2, 2, "编辑").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateRoom(UpdateRoomEvent event) {
        // The room is matched with indexOf, so it depends on Room equality. Only the name and
        // picture are copied onto the existing entry; its sort data is kept.
        int index = rooms.indexOf(event.room);
        if (index > -1) {
            rooms.get(index).roomName = event.room.roomName;
            rooms.get(index).roomPic = event.room.roomPic;
            roomAdapter.notifyItemChanged(index);
        }
    }

}
