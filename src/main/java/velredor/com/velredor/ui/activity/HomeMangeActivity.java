/*
 * Lists the user's homes in one of two modes chosen by an intent flag. In home mode a tap opens
 * HomeSettingActivity, homes can be deleted and a new-home button is shown; in room mode a tap
 * opens RoomMangeActivity, no delete callback is passed and the button is hidden. The list is
 * fetched once through DeviceApi.queryHomes and sorted with Home.sort. After that, EventBus events
 * for added homes, room counts, default-home changes, manager changes and renames edit the shared
 * homes list and notify the adapter of the rows they touch.
 */
package velredor.com.velredor.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import velredor.com.velredor.R;
import velredor.com.velredor.adapter.HomeAdapter;
import velredor.com.velredor.api.DeviceApi;
import velredor.com.velredor.event.AddRoomEvent;
import velredor.com.velredor.event.DelHomeEvent;
import velredor.com.velredor.event.DelRoomEvent;
import velredor.com.velredor.event.home.AddHomeEvent;
import velredor.com.velredor.event.home.DefaultHomeChangeEvent;
import velredor.com.velredor.event.home.HomeMangerChangeEvent;
import velredor.com.velredor.event.home.ModifyHomeNameEvent;
import velredor.com.baselib.base.BaseActivity;
import velredor.com.baselib.crypto.Consumer;
import velredor.com.baselib.util.AppUtils;
import velredor.com.baselib.util.ToastUtil;
import velredor.com.baselib.util.prefs.PublicPreferences;
import velredor.com.baselib.weiget.SRecyclerView;

import com.velredor.banet.ApiClient;
import com.velredor.banet.bean.Home;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeMangeActivity extends BaseActivity {

	/**
	 * Shared with the adapter; each change to it is followed by an adapter notification for the
	 * same positions.
	 */
	private List<Home> homes = new ArrayList<>();
	private HomeAdapter adapter;
	/**
	 * Set from the intent before initRecyclerView runs, because that method uses it to pick the
	 * click target, the delete callback and the button's visibility.
	 */
	private boolean isRoomMode;
	private TextView newHomeButton;

	private void initRecyclerView() {
		SRecyclerView recyclerView = (SRecyclerView) find(R.id.recyclerview);
		// In home mode the full list is posted sticky before opening HomeSettingActivity; it stays
		// on the bus for HomeQrCodeActivity, reached from there through the member screens, to
		// switch between the homes.
		adapter = new HomeAdapter(homes, home -> {
			if (!isRoomMode) {
				EventBus.getDefault().postSticky(homes);
			}
			Intent intent = new Intent(this, isRoomMode ? RoomMangeActivity.class : HomeSettingActivity.class);
			intent.putExtra("home", home);
			startActivity(intent);
		}, isRoomMode ? null : this::deleteHome);
		recyclerView.setAdapter(adapter);
		recyclerView.setDivider();
		newHomeButton = (TextView) find(R.id.new_home_tv);
		newHomeButton.setVisibility(isRoomMode ? View.GONE : View.VISIBLE);

	}

	//	isRoomMangeHomeList 为 false 时跳转到HomeSettingActivity，
	//	isRoomMangeHomeList 为 true 时跳转到RoomMangeActivity
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_mange);
		Intent intent = getIntent();
		// Falls back to home mode when the flag is absent.
		isRoomMode = intent.getBooleanExtra("isRoomMangeHomeList", false);
		setTitle(isRoomMode ? "房间管理" : "家庭管理");
		setToolbarBack(true);
		initRecyclerView();
		loadHomes();
		initNewHomeListener();
		// The subscribers below receive events only from this point until onDestroy.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@SuppressLint("CheckResult")
	private void deleteHome(Home home) {
		// With one home or none, the delete is refused before any request is sent, so this screen
		// never removes the last home.
		if (homes.size() < 2) {
			ToastUtil.showToastText("该家庭不可删除，您至少要保留一个家庭");
			return;
		}
		// The request body carries the stored user token and the id of the home to delete.
		Map<String, Object> sub = AppUtils.toMap("userToken", PublicPreferences.getInstance().getString("token", ""));
		sub.put("homeId", home.homeId);
		Consumer<String> onFail = msg -> ToastUtil.showToastText("网络不可用，请检查网络设置".equals(msg) ? msg : "删除失败");
		Consumer<Object> onSuccess = ignore -> {
			ToastUtil.showToastText("删除成功");
			// The home's position is looked up again here rather than taken from the click,
			// because a sort or an insertion may have moved it while the request ran.
			int index = homes.indexOf(home);
			homes.remove(index);
			adapter.notifyItemRemoved(index);
			// Other screens learn of the removal through DelHomeEvent.
			EventBus.getDefault().post(new DelHomeEvent(home));
		};
		netWrap(ApiClient.getApi().delHome(sub)
				, result -> onSuccess.accept(result.data)
				, e -> onFail.accept(e.getMessage()));
	}

	@SuppressLint("CheckResult")
	private void loadHomes() {
		Consumer<String> onFail = msg -> ToastUtil.showToastText("网络不可用，请检查网络设置".equals(msg) ? msg : "获取家庭列表失败");
		// Appends to whatever the list already holds, such as a home added by an event during the
		// fetch, then sorts and redraws every row.
		Consumer<List<Home>> onSuccess = homes -> {
			this.homes.addAll(homes);
			Home.sort(this.homes);
			adapter.notifyDataSetChanged();

		};
		netWrap(DeviceApi.queryHomes()
				, result -> onSuccess.accept(result.data)
				, e -> onFail.accept(e.getMessage()));
	}

	private void initNewHomeListener() {
		newHomeButton.setOnClickListener(v -> {
			Intent intent = new Intent(this, OneLineInputActivity.class);
			intent.putExtra("what", 3);
			startActivity(intent);
		});
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void addHome(AddHomeEvent event) {
		// New homes go in at position 1, below the first entry, or at the top when the list is
		// empty.
		int position = Math.min(1, homes.size());
		homes.add(position, event.home);
		adapter.notifyItemInserted(position);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void addRoom(AddRoomEvent event) {
		// The loop does not stop at the first match: every home whose id matches gets one more
		// room.
		for (int i = 0; i < homes.size(); i++) {
			Home home = homes.get(i);
			if (home.homeId.equals(event.room.homeId)) {
				home.roomCount++;
				adapter.notifyItemChanged(i);
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void defaultHomeChangeEvent(DefaultHomeChangeEvent event) {
		for (int i = 0; i < homes.size(); i++) {
			Home home = homes.get(i);
			// When the event sets a default home, the matching home gets priority 100 and every
			// other home 0. When it clears one, only the matching home drops to 0 and the others
			// keep their values.
			if (event.isDafault) {
				if (event.homeId.equals(home.homeId)) {
					home.priority = 100;
				} else {
					home.priority = 0;
				}
			} else {
				if (event.homeId.equals(home.homeId)) {
					home.priority = 0;
				}
			}
		}
		// The whole list is re-sorted and redrawn because the new priorities can change the order
		// of the rows.
		Home.sort(homes);
		adapter.notifyDataSetChanged();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void delRoom(DelRoomEvent event) {
		for (int i = 0; i < homes.size(); i++) {
			Home home = homes.get(i);
			if (event.room.homeId.equals(home.homeId)) {
				// Only the first matching home loses a room, unlike addRoom, which updates every
				// match.
				home.roomCount--;
				adapter.notifyItemChanged(i);
				break;
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void homeMangerChanged(HomeMangerChangeEvent event) {
		for (int i = 0; i < homes.size(); i++) {
			Home home = homes.get(i);
			if (event.home.homeId.equals(home.homeId)) {
				// Only the manager id is copied from the event's home; the other fields of the
				// listed home stay as they were.
				home.managerId = event.home.managerId;
				adapter.notifyItemChanged(i);
				break;
			}
		}
	}


	@Subscribe(threadMode = ThreadMode.MAIN)
	public void modifyHomeName(ModifyHomeNameEvent event) {
		for (int i = 0; i < homes.size(); i++) {
			Home home = homes.get(i);
			if (event.id.equals(home.homeId)) {
				home.homeName = event.name;
				adapter.notifyItemChanged(i);
				break;
			}
		}
	}

}
