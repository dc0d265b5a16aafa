/*
 * Builds, once when the class loads, a lookup table that tells the greenrobot EventBus which
 * handler methods each subscriber class has, so registration can skip scanning classes by
 * reflection. The static block fills the map through putIndex, with one SimpleSubscriberInfo per
 * subscriber class. Each one lists handler method names and event types, the thread mode for most,
 * and for some a priority and sticky flag. When an object registers, EventBus calls
 * getSubscriberInfo with its class and resolves each listed name and event type into a real
 * method. After the static block finishes, the map is only read.
 */
package app.eventbus.index;

import com.velredor.android.baapi.bean.cloudmusic.TopCate;
import com.velredor.android.baapi.event.NotifyAddFavoritePlayList;
import com.velredor.android.baapi.event.NotifyDelFavoritePlayList;
import com.velredor.android.baapi.event.NotifyDevStat;
import com.velredor.android.baapi.event.NotifyDisturb;
import com.velredor.android.baapi.event.NotifyIRKeyHandler;
import com.velredor.android.baapi.event.NotifyKGUserInfo;
import com.velredor.android.baapi.event.NotifyPlayInfo;
import com.velredor.android.baapi.event.NotifyPlayState;
import com.velredor.android.baapi.event.NotifyUpdateAlbumSetFavoriteSet;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/** Maps each subscriber class to its event handler methods. */
public class EventSubscriberIndex implements SubscriberInfoIndex {
	/**
	 * Keyed by subscriber class and filled only during static initialization, so lookups from any
	 * thread see the complete table. A class holds at most one entry; a second putIndex for the
	 * same class would replace the first.
	 */
	private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

	static {
		SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

		// The true flag lets EventBus go on to the superclass when gathering handlers. The
		// three-argument SubscriberMethodInfo leaves priority at 0 and sticky off, so these
		// handlers run on the main thread only for events posted after registration. AddRoomEvent
		// also reaches HomeRoomPresenter and HomeMangeActivity, so one post updates every
		// registered instance of all three.
		putIndex(new SimpleSubscriberInfo(velredor.com.velredor.ui.activity.RoomMangeActivity.class,
				true, new SubscriberMethodInfo[] { new SubscriberMethodInfo("addRoom",
						velredor.com.velredor.event.AddRoomEvent.class,
						ThreadMode.MAIN), new SubscriberMethodInfo("updateRoom",
						velredor.com.velredor.event.UpdateRoomEvent.class,
						ThreadMode.MAIN), }));

		// The five-argument form sets priority 0 and sticky true. On registration, EventBus hands
		// initData the most recent sticky CloudDissSet if one was posted, so data posted before
		// the presenter existed still arrives. Each name and event type must match a method
		// declared on this class, so renaming the method without updating the string makes
		// registration fail.
		putIndex(new SimpleSubscriberInfo(velredor.com.velredor.presenter.CloudDissPresenter.class,
				true, new SubscriberMethodInfo[] { new SubscriberMethodInfo("initData",
						com.velredor.android.baapi.bean.albumSet.CloudDissSet.class,
						ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("notify",
						NotifyKGUserInfo.class, ThreadMode.MAIN), }));

		// StartSceneMangeEvent is sticky here, so a screen opened after the event was posted still
		// receives it in initData.
		putIndex(new SimpleSubscriberInfo(velredor.com.velredor.ui.activity.SceneMangeActivity.class,
				true, new SubscriberMethodInfo[] { new SubscriberMethodInfo("initData",
						velredor.com.velredor.event.home.StartSceneMangeEvent.class,
						ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("selectChange",
						velredor.com.velredor.event.SceneSelectChangeEvent.class,
						ThreadMode.MAIN), }));

		// SearchEvent is sticky for both search fragments, so each picks up the latest query when
		// it registers. NotifyKGUserInfo is not sticky and arrives only as it is posted. It is
		// shared with CloudDissPresenter, MusicRoomFragment and NetRadioFragment2.
		putIndex(new SimpleSubscriberInfo(velredor.com.velredor.ui.fragment.SearchMusicFragment.class,
				true, new SubscriberMethodInfo[] { new SubscriberMethodInfo("search",
						velredor.com.velredor.event.home.SearchEvent.class,
						ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("notify",
						NotifyKGUserInfo.class, ThreadMode.MAIN), }));

		putIndex(new SimpleSubscriberInfo(velredor.com.velredor.ui.fragment.ProvincePickerFragment.class,
				true, new SubscriberMethodInfo[] { new SubscriberMethodInfo("initData",
						velredor.com.velredor.event.StartSelectProvince.class,
						ThreadMode.MAIN, 0, true), }));

		// Four selection activities take the same sticky SelectAlbumMusic, and each receives the
		// latest one as it registers. A sticky event stays held by the bus until removed or
		// replaced, so an activity opened later sees that same value again.
		putIndex(new SimpleSubscriberInfo(velredor.com.velredor.ui.activity.LocalMusicSelectActivity.class,
				true, new SubscriberMethodInfo[] { new SubscriberMethodInfo("initData",
						velredor.com.velredor.event.SelectAlbumMusic.class,
						ThreadMode.MAIN, 0, true), }));

		// Three handlers share the name notify, and EventBus tells them apart by parameter type.
		// Each event class listed here must therefore match exactly one overload on the presenter.
		putIndex(new SimpleSubscriberInfo(velredor.com.velredor.presenter.FavoritePresenter.class,
				true, new SubscriberMethodInfo[] { new SubscriberMethodInfo("handle",
						velredor.com.velredor.event.DelCollectSetEvent.class,
						ThreadMode.MAIN), new SubscriberMethodInfo("notify",
						NotifyUpdateAlbumSetFavoriteSet.class, ThreadMode.MAIN), new SubscriberMethodInfo(
						"notify", NotifyAddFavoritePlayList.class,
						ThreadMode.MAIN), new SubscriberMethodInfo("notify",
						NotifyDelFavoritePlayList.class, ThreadMode.MAIN), }));

		// The last entry uses the two-argument SubscriberMethodInfo, which leaves the thread mode
		// at the library default POSTING. So setManagerEvent here runs on whichever thread posts
		// AddHomeMemberEvent, while the copies in HomeMemberActivity and AddHomeMemberActivity run
		// on the main thread.
		putIndex(new SimpleSubscriberInfo(velredor.com.velredor.ui.activity.HomeSettingActivity.class,
				true, new SubscriberMethodInfo[] { new SubscriberMethodInfo("modifyHomeName",
						velredor.com.velredor.event.home.ModifyHomeNameEvent.class,
						ThreadMode.MAIN), new SubscriberMethodInfo("deletedMember",
						velredor.com.velredor.event.home.DeletedMemberEvent.class,
						ThreadMode.MAIN), new SubscriberMethodInfo("setManagerEvent",
						velredor.com.velredor.event.home.AddHomeMemberEvent.class), }));

		putIndex(new SimpleSubscriberInfo(velredor.com.velredor.ui.fragment.CategoryFragment.class,
				true, new SubscriberMethodInfo[] { new SubscriberMethodInfo("initData",
						velredor.com.velredor.event.GoCtgDetail.class,
						ThreadMode.MAIN, 0, true), }));

		putIndex(new SimpleSubscriberInfo(velredor.com.velredor.ui.activity.flutter.FlutterMainActivity.class,
				true, new SubscriberMethodInfo[] { new SubscriberMethodInfo("notifyIRHandle",
						NotifyIRKeyHandler.class, ThreadMode.MAIN), }));

		// setManagerEvent is listed twice with different event types, so the activity holds two
		// overloads of that name: one taking SetManagerEvent and one taking AddHomeMemberEvent.
		putIndex(new SimpleSubscriberInfo(velredor.com.velredor.ui.activity.HomeMemberActivity.class,
				true, new SubscriberMethodInfo[] { new SubscriberMethodInfo("deleteMember",
						velredor.com.velredor.event.home.DeleteMemberEvent.class,
						ThreadMode.MAIN), new SubscriberMethodInfo("setManagerEvent",
						velredor.com.velredor.event.home.SetManagerEvent.class,
						ThreadMode.MAIN), new SubscriberMethodInfo("setManagerEvent",
						velredor.com.velredor.event.home.AddHomeMemberEvent.class,
						ThreadMode.MAIN), }));

		putIndex(new SimpleSubscriberInfo(velredor.com.velredor.ui.fragment.LocalMusicFragment.class,
				true, new SubscriberMethodInfo[] { new SubscriberMethodInfo("delSelectedMusics",
						velredor.com.velredor.event.DelSelectedMusics.class,
						ThreadMode.MAIN), }));

		// FindMessageOpen fans out to this fragment, to MainActivity.openMessage and to
		// MeFragment.messageReaded. Every registered instance of each is called on the main
		// thread.
		putIndex(new SimpleSubscriberInfo(velredor.com.velredor.ui.fragment.PushArticleFragment.class,
				true, new SubscriberMethodInfo[] { new SubscriberMethodInfo("backClick",
						velredor.com.velredor.event.FindFragmentBackClick.class,
						ThreadMode.MAIN), new SubscriberMethodInfo("openMessage",
						velredor.com.velredor.event.FindMessageOpen.class,
						ThreadMode.MAIN), new SubscriberMethodInfo("play",
						velredor.com.velredor.event.FindPlayMediaEvent.class,
						ThreadMode.MAIN), new SubscriberMethodInfo("roomSelected",
						velredor.com.velredor.event.RoomSelectedEvent.class,
						ThreadMode.MAIN), }));

		putIndex(new SimpleSubscriberInfo(velredor.com.velredor.ui.activity.AddHomeMemberActivity.class,
				true, new SubscriberMethodInfo[] { new SubscriberMethodInfo("setManagerEvent",
						velredor.com.velredor.event.home.AddHomeMemberEvent.class,
						ThreadMode.MAIN), }));

		putIndex(new SimpleSubscriberInfo(velredor.com.velredor.ui.fragment.SceneFragment.class,
				true, new SubscriberMethodInfo[] { new SubscriberMethodInfo("deledScenesEvent",
						com.velredor.android.baapi.event.DeledScenesEvent.class,
						ThreadMode.MAIN), new SubscriberMethodInfo("addedSceneEvent",
						com.velredor.android.baapi.event.AddedSceneEvent.class,
						ThreadMode.MAIN), new SubscriberMethodInfo("updatedScene",
						velredor.com.velredor.event.UpdatedSceneEvent.class,
						ThreadMode.MAIN), }));

		// The event type is the raw List interface. When the bus matches event supertypes, any
		// posted list, such as an ArrayList, reaches getHomeList. Because the entry is sticky,
		// that includes the latest sticky list at registration.
		putIndex(new SimpleSubscriberInfo(velredor.com.velredor.ui.activity.HomeQrCodeActivity.class,
				true, new SubscriberMethodInfo[] { new SubscriberMethodInfo("getHomeList", List.class,
						ThreadMode.MAIN, 0, true), }));

		putIndex(new SimpleSubscriberInfo(velredor.com.velredor.ui.activity.LoginActivity.class,
				true, new SubscriberMethodInfo[] { new SubscriberMethodInfo("loginSuccess",
						velredor.com.velredor.event.LoginSuccessEvent.class,
						ThreadMode.MAIN), }));

		// NotifyPlayInfo also goes to HomeRoomPresenter, RecentlyPlayFragment and PartyActivity.
		// None sets a priority, so all run at priority 0 and the index fixes no order among them.
		putIndex(new SimpleSubscriberInfo(velredor.com.velredor.presenter.MediaListPresenter.class,
				true, new SubscriberMethodInfo[] { new SubscriberMethodInfo("notify",
						NotifyPlayInfo.class, ThreadMode.MAIN), }));

		putIndex(new SimpleSubscriberInfo(velredor.com.velredor.ui.fragment.RoomFragment.class,
				true, new SubscriberMethodInfo[] { new SubscriberMethodInfo("switchToMusic",
						velredor.com.velredor.event.SwitchToMusicEvent.class,
						ThreadMode.MAIN), }));

		// The sticky SelectAlbumMusic replays at registration, while DelDownloadResponse arrives
		// only when posted after this activity registers.
		putIndex(new SimpleSubscriberInfo(velredor.com.velredor.ui.activity.DownLoadMusicSelectActivity.class,
				true, new SubscriberMethodInfo[] { new SubscriberMethodInfo("initData",
						velredor.com.velredor.event.SelectAlbumMusic.class,
						ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("response",
						velredor.com.iot.event.DelDownloadResponse.class,
						ThreadMode.MAIN), }));

		putIndex(new SimpleSubscriberInfo(velredor.com.velredor.ui.activity.AlbumMusicSelectActivity.class,
				true, new SubscriberMethodInfo[] { new SubscriberMethodInfo("itemClick",
						velredor.com.velredor.event.MusicSelectListItemClick.class,
						ThreadMode.MAIN), }));

		putIndex(new SimpleSubscriberInfo(velredor.com.velredor.ui.fragment.KidCategoryFragment.class,
				true, new SubscriberMethodInfo[] { new SubscriberMethodInfo("initData",
						velredor.com.velredor.event.GoKidCategroyEvent.class,
						ThreadMode.MAIN, 0, true), }));

		putIndex(new SimpleSubscriberInfo(velredor.com.velredor.ui.activity.MuiltSelectMusicActivity.class,
				true, new SubscriberMethodInfo[] { new SubscriberMethodInfo("initData",
						velredor.com.velredor.event.OpenMuiltSelectMusic.class,
						ThreadMode.MAIN, 0, true), }));

		// The event type is the PlayList bean itself, so a sticky PlayList posted before this
		// fragment opens is delivered to initData as it registers.
		putIndex(new SimpleSubscriberInfo(velredor.com.velredor.ui.fragment.CloudPlaylistMusicFragment.class,
				true, new SubscriberMethodInfo[] { new SubscriberMethodInfo("initData",
						com.velredor.android.baapi.bean.PlayList.class,
						ThreadMode.MAIN, 0, true), }));

		putIndex(new SimpleSubscriberInfo(velredor.com.velredor.ui.fragment.SearchAlbumFragment.class,
				true, new SubscriberMethodInfo[] { new SubscriberMethodInfo("search",
						velredor.com.velredor.event.home.SearchEvent.class,
						ThreadMode.MAIN, 0, true), }));

		putIndex(new SimpleSubscriberInfo(velredor.com.velredor.ui.fragment.AlbumSetDetailFragment.class,
				true, new SubscriberMethodInfo[] { new SubscriberMethodInfo("notify",
						NotifyUpdateAlbumSetFavoriteSet.class, ThreadMode.MAIN), }));

		putIndex(new SimpleSubscriberInfo(velredor.com.velredor.ui.fragment.RadioAlbumFragment.class,
				true, new SubscriberMethodInfo[] { new SubscriberMethodInfo("initData",
						com.velredor.android.baapi.bean.albumSet.CloudRadioSet.class,
						ThreadMode.MAIN, 0, true), }));

		// selectedArea is not sticky, so only areas posted while the fragment is registered
		// arrive. StartRadioCtgEvent, by contrast, is replayed on registration.
		putIndex(new SimpleSubscriberInfo(velredor.com.velredor.ui.fragment.RadioCategoryFragment.class,
				true, new SubscriberMethodInfo[] { new SubscriberMethodInfo("initData",
						velredor.com.velredor.event.StartRadioCtgEvent.class,
						ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("selectedArea",
						com.velredor.android.baapi.bean.Area.class,
						ThreadMode.MAIN), }));

		putIndex(new SimpleSubscriberInfo(velredor.com.velredor.ui.activity.TalkingActivity.class,
				true, new SubscriberMethodInfo[] { new SubscriberMethodInfo("initData",
						velredor.com.velredor.event.EnterTalkingEvent.class,
						ThreadMode.MAIN, 0, true), }));

		putIndex(new SimpleSubscriberInfo(velredor.com.velredor.ui.activity.ForgetPwdActivity.class,
				true, new SubscriberMethodInfo[] { new SubscriberMethodInfo("pwdEditSuccess",
						velredor.com.velredor.event.PwdModifiedEvent.class,
						ThreadMode.MAIN), }));

		putIndex(new SimpleSubscriberInfo(velredor.com.velredor.ui.fragment.NearbyDeviceFragment.class,
				true, new SubscriberMethodInfo[] { new SubscriberMethodInfo("switchDeviceEmpty",
						velredor.com.velredor.event.DeviceNotFindEvent.class,
						ThreadMode.MAIN), new SubscriberMethodInfo("findDevice",
						velredor.com.velredor.event.home.FindDeviceEvent.class,
						ThreadMode.MAIN), new SubscriberMethodInfo("notify",
						velredor.com.velredor.event.RefreshWifiInfo.class,
						ThreadMode.MAIN), }));

		// Overloads named notify and addHomeEvent are told apart only by event type. Both
		// AddHomeEvent and DeviceBindStatusChangeEvent land in a method called addHomeEvent.
		// DefaultHomeChangeEvent also reaches HomeMangeActivity, and DeviceBindStatusChangeEvent
		// also reaches MainActivity.
		putIndex(new SimpleSubscriberInfo(velredor.com.velredor.presenter.HomeRoomPresenter.class,
				true, new SubscriberMethodInfo[] { new SubscriberMethodInfo("notify",
						NotifyDevStat.class, ThreadMode.MAIN), new SubscriberMethodInfo(
						"notify", NotifyPlayState.class, ThreadMode.MAIN),
						new SubscriberMethodInfo("addRoomEvent",
								velredor.com.velredor.event.AddRoomEvent.class,
								ThreadMode.MAIN), new SubscriberMethodInfo("notify",
								NotifyPlayInfo.class, ThreadMode.MAIN), new SubscriberMethodInfo(
								"delHomeEvent",
								velredor.com.velredor.event.DelHomeEvent.class,
								ThreadMode.MAIN), new SubscriberMethodInfo("addHomeEvent",
								velredor.com.velredor.event.home.AddHomeEvent.class,
								ThreadMode.MAIN), new SubscriberMethodInfo("addHomeEvent",
								velredor.com.velredor.event.DeviceBindStatusChangeEvent.class,
								ThreadMode.MAIN), new SubscriberMethodInfo("channelBind",
								velredor.com.velredor.event.ChannelBindedEvent.class,
								ThreadMode.MAIN), new SubscriberMethodInfo("notify",
								velredor.com.velredor.event.home.DefaultHomeChangeEvent.class,
								ThreadMode.MAIN), }));

		putIndex(new SimpleSubscriberInfo(velredor.com.velredor.ui.view.PlayListPopup.class,
				true, new SubscriberMethodInfo[] { new SubscriberMethodInfo("notify",
						NotifyAddFavoritePlayList.class, ThreadMode.MAIN), }));

		putIndex(new SimpleSubscriberInfo(velredor.com.velredor.ui.activity.ProfileActivity.class,
				true, new SubscriberMethodInfo[] { new SubscriberMethodInfo("modifyName",
						velredor.com.velredor.event.ModifyNameEvent.class,
						ThreadMode.MAIN), }));

		putIndex(new SimpleSubscriberInfo(velredor.com.velredor.ui.fragment.RecentlyPlayFragment.class,
				true, new SubscriberMethodInfo[] { new SubscriberMethodInfo("notify",
						NotifyPlayInfo.class, ThreadMode.MAIN), }));

		putIndex(new SimpleSubscriberInfo(velredor.com.velredor.ui.activity.PartyActivity.class,
				true, new SubscriberMethodInfo[] { new SubscriberMethodInfo("notify", NotifyPlayInfo.class,
						ThreadMode.MAIN), new SubscriberMethodInfo("notify",
						NotifyDisturb.class, ThreadMode.MAIN), }));

		putIndex(new SimpleSubscriberInfo(velredor.com.velredor.ui.fragment.MusicListFragment.class,
				true, new SubscriberMethodInfo[] { new SubscriberMethodInfo("itemClick",
						velredor.com.velredor.event.MusicSelectListItemClick.class,
						ThreadMode.MAIN), }));

		putIndex(new SimpleSubscriberInfo(velredor.com.velredor.ui.activity.SelfTagMusicSelectActivity.class,
				true, new SubscriberMethodInfo[] { new SubscriberMethodInfo("initData",
						velredor.com.velredor.event.SelectAlbumMusic.class,
						ThreadMode.MAIN, 0, true), }));

		putIndex(new SimpleSubscriberInfo(velredor.com.velredor.ui.fragment.MusicRoomFragment.class,
				true, new SubscriberMethodInfo[] { new SubscriberMethodInfo("notify",
						NotifyKGUserInfo.class, ThreadMode.MAIN), }));

		// CloudToplistSet is a nested type of TopCate, so the class literal goes through the
		// imported outer class. Being sticky, the last posted set reaches getData at registration.
		putIndex(new SimpleSubscriberInfo(velredor.com.velredor.ui.fragment.MusicAlbumFragment.class,
				true, new SubscriberMethodInfo[] { new SubscriberMethodInfo("getData",
						TopCate.CloudToplistSet.class, ThreadMode.MAIN, 0,
						true), }));

		putIndex(new SimpleSubscriberInfo(velredor.com.velredor.ui.activity.HomeMangeActivity.class,
				true, new SubscriberMethodInfo[] { new SubscriberMethodInfo("addHome",
						velredor.com.velredor.event.home.AddHomeEvent.class,
						ThreadMode.MAIN), new SubscriberMethodInfo("modifyHomeName",
						velredor.com.velredor.event.home.ModifyHomeNameEvent.class,
						ThreadMode.MAIN), new SubscriberMethodInfo("homeMangerChanged",
						velredor.com.velredor.event.home.HomeMangerChangeEvent.class,
						ThreadMode.MAIN), new SubscriberMethodInfo("delRoom",
						velredor.com.velredor.event.DelRoomEvent.class,
						ThreadMode.MAIN), new SubscriberMethodInfo("defaultHomeChangeEvent",
						velredor.com.velredor.event.home.DefaultHomeChangeEvent.class,
						ThreadMode.MAIN), new SubscriberMethodInfo("addRoom",
						velredor.com.velredor.event.AddRoomEvent.class,
						ThreadMode.MAIN), }));

		putIndex(new SimpleSubscriberInfo(velredor.com.velredor.presenter.CloudAlbumPresenter.class,
				true, new SubscriberMethodInfo[] { new SubscriberMethodInfo("initData",
						com.velredor.android.baapi.bean.albumSet.CloudAlbumSet.class,
						ThreadMode.MAIN, 0, true), }));

		putIndex(new SimpleSubscriberInfo(velredor.com.velredor.ui.fragment.MusicTabsFragment.class,
				true, new SubscriberMethodInfo[] { new SubscriberMethodInfo("delSelectedMusics",
						velredor.com.velredor.event.DelSelectedMusics.class,
						ThreadMode.MAIN), }));

		// DeviceBindStatusChangeEvent and GoPage both go to overloads named notify. Every listed
		// handler runs on the main thread, so handlers here may touch views directly.
		putIndex(new SimpleSubscriberInfo(velredor.com.velredor.ui.activity.MainActivity.class,
				true, new SubscriberMethodInfo[] { new SubscriberMethodInfo("notify",
						velredor.com.velredor.event.DeviceBindStatusChangeEvent.class,
						ThreadMode.MAIN), new SubscriberMethodInfo("notify",
						velredor.com.velredor.event.page.GoPage.class,
						ThreadMode.MAIN), new SubscriberMethodInfo("loginOut",
						velredor.com.velredor.event.LoginOutEvent.class,
						ThreadMode.MAIN), new SubscriberMethodInfo("overlay",
						velredor.com.velredor.event.home.OverLaytEvent.class,
						ThreadMode.MAIN), new SubscriberMethodInfo("dismissPup",
						velredor.com.velredor.event.home.DisMissPupEvent.class,
						ThreadMode.MAIN), new SubscriberMethodInfo("openMessage",
						velredor.com.velredor.event.FindMessageOpen.class,
						ThreadMode.MAIN), }));

		putIndex(new SimpleSubscriberInfo(velredor.com.velredor.ui.activity.RecentlyPlayMusicSelectActivity.class,
				true, new SubscriberMethodInfo[] { new SubscriberMethodInfo("initData",
						velredor.com.velredor.event.SelectAlbumMusic.class,
						ThreadMode.MAIN, 0, true), }));

		putIndex(new SimpleSubscriberInfo(velredor.com.velredor.presenter.AlbumSetListPresenter.class,
				true, new SubscriberMethodInfo[] { new SubscriberMethodInfo("notify",
						NotifyUpdateAlbumSetFavoriteSet.class, ThreadMode.MAIN), }));

		putIndex(new SimpleSubscriberInfo(velredor.com.velredor.ui.fragment.NetRadioFragment2.class,
				true, new SubscriberMethodInfo[] { new SubscriberMethodInfo("notify",
						NotifyKGUserInfo.class, ThreadMode.MAIN), }));

		// messageReaded takes both FindMessageOpen and MessgeReaded. Opening a message and marking
		// one read therefore go through two same-named overloads.
		putIndex(new SimpleSubscriberInfo(velredor.com.velredor.ui.fragment.MeFragment.class,
				true, new SubscriberMethodInfo[] { new SubscriberMethodInfo("modifyHeadImage",
						velredor.com.velredor.event.ModifyUserHeadImage.class,
						ThreadMode.MAIN), new SubscriberMethodInfo("modifyName",
						velredor.com.velredor.event.ModifyNameEvent.class,
						ThreadMode.MAIN), new SubscriberMethodInfo("messageReaded",
						velredor.com.velredor.event.FindMessageOpen.class,
						ThreadMode.MAIN), new SubscriberMethodInfo("messageReaded",
						velredor.com.velredor.event.MessgeReaded.class,
						ThreadMode.MAIN), new SubscriberMethodInfo("msgPushOff",
						velredor.com.velredor.event.MessgePushOff.class,
						ThreadMode.MAIN), new SubscriberMethodInfo("msgPushOpen",
						velredor.com.velredor.event.MessgePushOpen.class,
						ThreadMode.MAIN), }));

	}

	/**
	 * Keys each info by its own getSubscriberClass. The class passed to SimpleSubscriberInfo is
	 * therefore the exact class EventBus must later ask for, and a subclass does not match it.
	 */
	private static void putIndex(SubscriberInfo info) {
		SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
	}

	/**
	 * EventBus calls this with the class being registered and may call it again for that class's
	 * superclasses. It returns null for a class with no entry, and EventBus then finds that
	 * class's handlers by reflection. Both branches hand back the looked-up value unchanged.
	 */
	@Override
	public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
		SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
		if (info != null) {
			return info;
		} else {
			return null;
		}
	}
}
