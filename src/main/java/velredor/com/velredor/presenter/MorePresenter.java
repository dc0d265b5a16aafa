/*
 * Builds a "more" menu of action entries and shows it in a ProgramsVolumePopup, then routes the
 * chosen entry's action string to the screen or dialog it opens. The constructor fills the menu.
 * If no playlist id is stored for the current device host, it also fetches the "cloudMusic"
 * playlists and stores the first one's id under "like_ip" in that device's private preferences.
 * The open popup is kept in menuPopup so volume notifications can resync it. Picking an entry
 * dismisses the popup, clears the field, then runs the action.
 */
package velredor.com.velredor.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import velredor.com.velredor.R;
import velredor.com.velredor.bean.RoomParams;
import velredor.com.velredor.common.adapter.menu.MenuEntry;
import velredor.com.velredor.api.RepositoryBuilder;
import velredor.com.velredor.api.RoomParamsHolder;
import velredor.com.velredor.ui.activity.PartyActivity;
import velredor.com.velredor.ui.activity.TalkActivity;
import velredor.com.velredor.ui.activity.scene.ExecuteSceneListActivity;
import velredor.com.velredor.ui.view.ProgramsVolumePopup;
import velredor.com.baselib.base.BaseActivity;
import velredor.com.baselib.util.ToastUtil;
import velredor.com.baselib.util.prefs.PrivatePreferences;
import velredor.com.baselib.weiget.DialogFactroy;

import com.velredor.android.baapi.bean.PlayList;
import com.velredor.android.baapi.event.NotifyVolume;

import io.reactivex.disposables.Disposable;
import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class MorePresenter extends PlayInfoPresenter {
    /**
     * Display entries in insertion order; the same list instance is handed to every popup that
     * showMenu creates.
     */
    private final ArrayList<MenuEntry> menuItems = new ArrayList<>();
    /**
     * The popup currently shown, or null before the first showMenu and after an entry is picked;
     * showMenu checks it to avoid stacking a second popup.
     */
    private ProgramsVolumePopup menuPopup;

    public MorePresenter(BaseActivity activity) {
        super(activity);
        // Always called with true, so the delay-close entry is always in the menu.
        addMenuItems(true);
        loadLikeIp();
    }

    private void loadLikeIp() {
        String devId = RoomParamsHolder.getParams().getBaDeviceHostId();
        int playlistId;
        // Without a device host id there is no preferences scope to read, so -1 forces the fetch
        // below.
        if (devId == null || devId.isEmpty()) {
            playlistId = -1;
        } else {
            playlistId = PrivatePreferences.getInstance(devId).getInt("like_ip", -1);
        }
        // -1 means nothing stored yet; a successful fetch of an empty list stores 0, which later
        // constructions treat as already stored.
        if (playlistId == -1) {
            // on failure, retry after one minute
            Disposable disposable = new RepositoryBuilder().build().getPlayLists("cloudMusic").retryWhen(errors -> errors.flatMap(e -> Flowable.timer(1L, TimeUnit.MINUTES))).subscribe(lists -> {
                // Stays 0 for an empty result; otherwise the first playlist's id is kept.
                int id = 0;
                if (!lists.isEmpty()) {
                    PlayList i = lists.get(0);
                    id = i.playListId;
                }
                // The host id is read again when the result arrives instead of reusing devId.
                PrivatePreferences.getInstance(RoomParamsHolder.getParams().getBaDeviceHostId()).putInt("like_ip", id);
            });
            getDisposables().add(disposable);
        }
    }

    /**
     * isCloud only decides whether the delay-close entry is added between talk and source
     * switching; each action string must match a case in performMenuAction.
     */
    private void addMenuItems(boolean isCloud) {
        menuItems.add(new MenuEntry("场景", R.drawable.vd_more_opration_scenc, "ACTION_PERFORM_SCENE"));
        menuItems.add(new MenuEntry("Party", R.drawable.vd_more_opration_party, "ACTION_PERFORM_PARTY"));
        MenuEntry item = new MenuEntry("呼叫", R.drawable.vd_status_talk, "ACTION_PERFORM_TALK");
        menuItems.add(item);
        if (isCloud) {
            menuItems.add(new MenuEntry("定时关闭", R.drawable.vd_status_close, "ACTION_PERFORM_DELAY_CLOSE"));
        }
        menuItems.add(new MenuEntry("音源切换", R.drawable.vd_audio_source, "ACTION_PERFORM_SWITCH_SOURCE"));
    }

    /**
     * Dispatches on the entry's action string; an unknown key does nothing, and nothing runs once
     * the activity is gone.
     */
    private void performMenuAction(String key) {
        Activity activity = getActivity();
        if (activity == null)
            return;
        switch (key) {
            case "ACTION_PERFORM_SCENE":
                Intent intent1 = new Intent(activity, ExecuteSceneListActivity.class);
                activity.startActivity(intent1);
                break;
            case "ACTION_PERFORM_PARTY":
                Intent intent2 = new Intent(activity, PartyActivity.class);
                activity.startActivity(intent2);
                break;
            case "ACTION_PERFORM_TALK":
                final RoomParams params = RoomParamsHolder.getParams();
                // An empty hostIp stops the talk screen from opening and shows the not-on-same-LAN
                // dialog instead.
                if (TextUtils.isEmpty(params.hostIp)){
                    showNotSameLanDialog();
                    return;
                }
                Intent intent3 = new Intent(activity, TalkActivity.class);
                intent3.putExtra("cloudDevice", params.getBaDevice());
                activity.startActivity(intent3);
                break;
            case "ACTION_PERFORM_SWITCH_SOURCE":
                showSourceSelector();
                break;
            case "ACTION_PERFORM_DELAY_CLOSE":
                String devStat = PlayInfoPresenter.Helper.currentChannelStat().devStat;
                // A channel whose devStat is "close" gets a toast instead of the delay-close flow;
                // a null or empty devStat passes through.
                if (!TextUtils.isEmpty(devStat) && devStat.equals("close")) {
                    ToastUtil.showToastText("当前通道已经关闭");
                    return;
                }
                loadDelayClose(true);
                break;
        }
    }

    private void showNotSameLanDialog() {
        Activity activity = getActivity();
        if (activity == null)
            return;
        new DialogFactroy.Builder().setTitle("").setMessage("手机与设备不在同一局域网内，该功能仅支持操作同一局域网内的设备").setClickListener((dialog, which) -> {

        }).build(activity).showOkDialog(R.layout.dialog_ok);
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public void notify(NotifyVolume m) {
        // The parent handles the volume change first; then an open popup is told to resync its
        // volume display.
        super.notify(m);
        if (menuPopup != null) {
            menuPopup.syncVolume();
        }
    }

    public void showMenu() {
        if (menuPopup != null && menuPopup.isShowing())
            return;
        Activity activity = getActivity();
        if (activity == null)
            return;
        menuPopup = new ProgramsVolumePopup(activity, this, menuItems, (pos, item) -> {
            // The field is cleared before the action runs so the next showMenu builds a fresh
            // popup; the callback must return a value, so null is returned.
            menuPopup.dismiss();
            menuPopup = null;
            performMenuAction(item.getAction());
            return null;
        });
        showPopup(menuPopup);
    }
}
