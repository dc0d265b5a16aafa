/*
 * Drives the home and room screen. refresh loads the homes, sorts them, selects the first and
 * loads its rooms. It then asks the host devices found in the first room that has any for their
 * channels, and ties each room to its matching channel. Selecting a home posts a SwitchHomeEvent,
 * and opening a room packs its devices and channels into RoomParamsHolder before the view shows
 * it. EventBus events add or remove homes and rooms or trigger a reload, and device push messages
 * update the bound channel of a room found by sendId; release unregisters and disposes pending
 * requests.
 */
package velredor.com.velredor.presenter;

import android.text.TextUtils;
import android.util.Pair;

import velredor.com.velredor.bean.FullRoom;
import velredor.com.velredor.bean.RoomParams;
import velredor.com.velredor.event.AddRoomEvent;
import velredor.com.velredor.event.ChannelBindedEvent;
import velredor.com.velredor.event.DelHomeEvent;
import velredor.com.velredor.event.DeviceBindStatusChangeEvent;
import velredor.com.velredor.event.SwitchHomeEvent;
import velredor.com.velredor.event.home.AddHomeEvent;
import velredor.com.velredor.event.home.DefaultHomeChangeEvent;
import velredor.com.velredor.mvp.contract.HomeContract;
import velredor.com.velredor.api.DeviceApi;
import velredor.com.velredor.api.RepositoryBuilder;
import velredor.com.velredor.api.RoomParamsHolder;
import velredor.com.velredor.helper.SearchHostManager;
import velredor.com.velredor.ui.activity.MainActivity;
import velredor.com.baselib.base.ContextView;
import velredor.com.baselib.base.ViewStrings;
import velredor.com.baselib.crypto.Consumer;
import velredor.com.baselib.util.RxSchedulers;
import velredor.com.baselib.util.ToastUtil;

import com.velredor.android.baapi.bean.hostchannel.Channel;
import com.velredor.android.baapi.bean.hostchannel.Host;
import com.velredor.android.baapi.bean.hostchannel.PlayingInfo;
import com.velredor.android.baapi.event.NotifyDevStat;
import com.velredor.android.baapi.event.NotifyPlayInfo;
import com.velredor.android.baapi.event.NotifyPlayState;
import com.velredor.banet.bean.CloudChannel;
import com.velredor.banet.bean.CloudDevice;
import com.velredor.banet.bean.Home;
import com.velredor.banet.bean.Room;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeRoomPresenter implements ContextView, HomeContract.Presenter {

    private HomeContract.HomeView view;
    /**
     * Sorted once when first loaded; homes added later by event are appended unsorted.
     */
    private List<Home> homes = new ArrayList<>();
    /**
     * Rooms of the current home in server order. Each may gain a channel in bindChannels, and its
     * position is the index reported to the view.
     */
    private List<FullRoom> rooms = new ArrayList<>();
    /**
     * Set only through selectHome; it stays null until homes arrive.
     */
    private Home currentHome;
    /**
     * Channel list from the latest device response, handed to every opened room as channelList.
     */
    private List<Channel> channels = new ArrayList<>();
    private CompositeDisposable disposables = new CompositeDisposable();

    public HomeRoomPresenter(HomeContract.HomeView view) {
        this.view = view;
        EventBus.getDefault().register(this);
    }

    @Override
    public void switchHome(int pos) {
        // Selecting does not load rooms by itself; only loadHomes and delHomeEvent pair a
        // selection with loadRooms.
        selectHome(pos);
    }

    @Override
    public Home getCurrentHome() {
        return currentHome;
    }

    @Override
    public void onRoomClick(Room room) {
        openRoom(room, null);
    }

    @Override
    public void onFullRoomClick(FullRoom room) {
        openRoom(room.room, room.channel);
    }

    /** Makes the room, with its host devices and channel, the current one and shows its page. */
    private void openRoom(Room room, Channel channel) {
        RoomParams params = new RoomParams();
        params.name = room.roomName;
        params.onlyShowMusic = true;
        // Collects the device of every BA channel that has one, and the first such channel's local
        // id becomes the default channelId.
        if (room.channels != null) for (CloudChannel cloudChannel : room.channels) {
            if (!cloudChannel.isBADev() || cloudChannel.device == null) continue;
            params.deviceList.add(cloudChannel.device);
            if (params.channelId == null) params.channelId = cloudChannel.channelLocalId;
        }
        // A room bound to a channel uses that channel's roomId instead, since bindChannels matched
        // channelLocalId against roomId.
        if (channel != null) params.channelId = channel.roomId;
        params.channelList = channels;
        // The LAN address of the room's host, when the search found it (as the device tab hands it on).
        String hostId = params.getBaDeviceHostId();
        Host host = hostId == null ? null : SearchHostManager.Companion.getInstance().findDeviceById(hostId);
        if (host != null) params.hostIp = host.deviceIp;
        RoomParamsHolder.setParams(params);
        view.showRoom();
    }

    @Override
    public void destroy() {
        release();
    }

    private void loadHomes() {
        // The lambda parameter shadows the field, so the field is reached through the outer
        // instance. A null or empty result returns without finishing the refresh.
        final Consumer<List<Home>> onSuccess = homes -> {
            if (homes == null || homes.isEmpty()) return;
            // Appends rather than replaces. Callers reach here only while homes is empty, because
            // refresh and addHomeEvent both check it.
            HomeRoomPresenter.this.homes.addAll(homes);
            Home.sort(HomeRoomPresenter.this.homes);
            // Sorting before selectHome(0) makes the first home in sort order the current one and
            // the one whose rooms load.
            selectHome(0);
            view.showHomes(HomeRoomPresenter.this.homes);
            loadRooms(this.homes.get(0).homeId);
        };
        final Consumer<String> onError = t -> {
            view.finishRefresh(false);
            view.showToast(t, "获取家庭列表失败");
        };

        Disposable disposable = DeviceApi.queryHomes()
                .subscribe(r -> onSuccess.accept(r.data), t -> onError.accept(t.getMessage()));
        disposables.add(disposable);
    }

    private void loadRooms(String homeId) {
        // Replaces the room list wholesale, so channels bound earlier are gone until
        // loadDeviceChannels binds them again. It also mirrors the raw rooms into the static
        // MainActivity.roomList.
        final Consumer<List<Room>> onSuccess = rooms -> {
            view.finishRefresh(true);
            this.rooms.clear();
            for (Room room : rooms) {
                FullRoom fullRoom = new FullRoom(room);
                this.rooms.add(fullRoom);
            }
            MainActivity.roomList.clear();
            MainActivity.roomList.addAll(rooms);

            view.showRooms(this.rooms);

            loadDeviceChannels();

        };

        final Consumer<String> onError = t -> {
            // Only the no-network message is toasted; other failures just end the refresh as
            // failed.
            if ("网络不可用，请检查网络设置".equals(t)) {
                ToastUtil.showToastText("网络不可用，请检查网络设置");
            }
            view.finishRefresh(false);
        };

        Disposable disposable = DeviceApi.queryRooms(homeId)
                .compose(RxSchedulers.applyIoMainSchedulers())
                .subscribe(r -> onSuccess.accept(r.data), t -> onError.accept(t.getMessage()));

        disposables.add(disposable);
    }

    private void loadDeviceChannels() {
        // 只收集第一个含有设备的房间中的设备
        Map<Integer, CloudDevice> deviceMap = new HashMap<>();
        // Keyed by deviceId, so two channels of one device send one request. For example, room A
        // with no BA device, room B with two channels on device 7, and room C with device 9 give a
        // single request for device 7.
        for (FullRoom room : rooms) {
            List<CloudChannel> channels = room.room.channels;
            if (channels == null) continue;
            for (CloudChannel channel : channels) {
                if (!channel.isBADev()) continue;
                if (channel.device == null) continue;
                deviceMap.put(channel.deviceId, channel.device);
            }

            if (!deviceMap.isEmpty()) break;
        }

        Collection<CloudDevice> devices = deviceMap.values();
        for (CloudDevice device : devices) {
            // Each request addresses the device by its local id as both host id and channel id.
            RepositoryBuilder builder = new RepositoryBuilder();
            builder.setHostId(device.deviceLocalId);
            builder.setChannelId(device.deviceLocalId);
            Disposable disposable = builder.build().getDeviceChannels(true)
                    .subscribe(deviceChannelsInfo -> {
                        bindChannels(deviceChannelsInfo.roomList);
                    });
            disposables.add(disposable);
        }
    }

    private void bindChannels(List<Channel> channels) {
        this.channels = channels;
        // For each room, the first BA channel whose channelLocalId equals some Channel.roomId
        // wins. Rooms with no match keep whatever channel they already held.
        for (FullRoom room : rooms) {
            List<CloudChannel> thisChannels = room.room.channels;
            if (thisChannels == null) continue;
            boolean exit = false;
            for (CloudChannel cloudChannel : thisChannels) {
                if (!cloudChannel.isBADev()) continue;
                for (Channel channel : channels) {
                    if (cloudChannel.channelLocalId.equals(channel.roomId)) {
                        room.channel = channel;
                        exit = true;
                        break;
                    }
                }
                if (exit) break;
            }
        }

        view.showRooms(rooms);
    }

    public void refresh() {
        // With no homes yet, everything reloads from the homes query. Otherwise only the current
        // home's rooms reload, and nothing happens if no home is selected.
        if (homes.isEmpty()) {
            loadHomes();
        } else {
            if (currentHome != null) {
                loadRooms(currentHome.homeId);
            }
        }

    }

    public void selectHome(final int index) {
        // Out-of-range indexes, including any index while homes is empty, are ignored without
        // posting.
        if (index < 0 || index >= homes.size()) return;
        currentHome = homes.get(index);
        EventBus.getDefault().post(new SwitchHomeEvent(currentHome));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addHomeEvent(AddHomeEvent e) {
        // Duplicates are judged by Home.equals. The first home added to an empty list triggers a
        // full load instead, which selects the first loaded home and loads its rooms.
        if (homes.contains(e.home)) {
            return;
        }
        if (homes.isEmpty()) {
            loadHomes();
        } else {
            // Appended at the end without sorting or selecting it.
            homes.add(e.home);
            view.showHomes(homes);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addRoomEvent(AddRoomEvent e) {
        // Rooms of another home, or with a roomId already listed, are ignored. A new room goes
        // last and the view is told its index, e.g. 4 for the fifth room.
        if (currentHome == null) return;
        if (!currentHome.homeId.equals(e.room.homeId)) {
            return;
        }
        for (FullRoom room : rooms) {
            if (room.room.roomId.equals(e.room.roomId)) {
                return;
            }
        }

        FullRoom room = new FullRoom(e.room);
        rooms.add(room);
        view.onRoomInserted(rooms.size() - 1);
    }

    @Override
    public void release() {
        EventBus.getDefault().unregister(this);
        disposables.dispose();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void channelBind(ChannelBindedEvent e) {
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void delHomeEvent(DelHomeEvent e) {
        if (homes.isEmpty()) {
            return;
        }
        // Removal uses Home.equals, while the current-home test below compares homeId.
        if (!homes.remove(e.home)) {
            return;
        }
        // Deleting the current home selects the new first home, posting a switch event, and loads
        // its rooms.
        if (currentHome != null && currentHome.homeId.equals(e.home.homeId)) {
            // If no homes remain, currentHome keeps pointing at the removed home and no rooms
            // reload.
            if (!homes.isEmpty()) {
                selectHome(0);
                loadRooms(homes.get(0).homeId);
            }
        }
        view.showHomes(homes);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notify(NotifyDevStat e) throws JSONException {
        // A sendId matching no bound channel is ignored. A missing devStat key makes getString
        // throw JSONException out of this handler, and the stored state changes without a view
        // callback.
        Pair<Integer, Channel> pair = findChannelPosition(e.bean.sendId);
        if (pair == null) return;
        String devStat = new JSONObject(e.bean.arg).getString("devStat");
        if (TextUtils.isEmpty(devStat)) return;
        pair.second.devStat = devStat;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notify(NotifyPlayState e) {
        Pair<Integer, Channel> pair = findChannelPosition(e.bean.sendId);
        if (pair == null) return;
        if (TextUtils.isEmpty(e.bean.arg)) return;
        // Starts empty, so a parse failure falls through to the empty check and changes nothing.
        String playState = "";
        try {
            playState = new JSONObject(e.bean.arg).getString("playStat");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        if (TextUtils.isEmpty(playState)) return;
        pair.second.playStat = playState;
        if (view != null) {
            // pair.first is the room's position in rooms.
            view.onRoomChanged(pair.first);
        }
    }

    private Pair<Integer, Channel> findChannelPosition(String sendId) {
        // Linear search over rooms for the first bound channel whose roomId equals sendId. It
        // returns that position and the channel object itself, so the handlers update it in place.
        if (TextUtils.isEmpty(sendId)) return null;
        final int count = rooms.size();
        for (int i = 0; i < count; i++) {
            FullRoom fullRoom = rooms.get(i);
            if (fullRoom.channel != null && sendId.equals(fullRoom.channel.roomId)) {
                return new Pair<>(i, fullRoom.channel);
            }
        }

        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addHomeEvent(DeviceBindStatusChangeEvent e) {
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notify(NotifyPlayInfo e) {
        Pair<Integer, Channel> pair = findChannelPosition(e.bean.sendId);
        if (pair == null) return;
        if (TextUtils.isEmpty(e.bean.arg)) return;

        PlayingInfo playingInfo = new PlayingInfo(e.bean.arg);
        pair.second.channelStat = playingInfo.roomState;
        // A state that carries no media (a talk, a closed room) keeps the last played name.
        if (playingInfo.media != null) pair.second.playName = playingInfo.media.findPlayName();
        view.onRoomChanged(pair.first);
    }

    @Override
    public String getString(int resId) {
        return ViewStrings.getString(this, resId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notify(DefaultHomeChangeEvent e) {
        // Only a change that makes a home the default is acted on. The view is asked to select the
        // first home with that id, and an unknown id does nothing.
        if (e.isDafault&&homes!=null) {
            final int count = homes.size();
            for (int i = 0; i < count; i++) {
                if (e.homeId.equals(homes.get(i).homeId)) {
                    view.selectHome(i);
                    break;
                }
            }
        }
    }
}
