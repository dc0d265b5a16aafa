package velredor.com.velredor.ui.view;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.velredor.android.baapi.bean.KGUserInfo;

import io.reactivex.disposables.CompositeDisposable;
import velredor.com.baselib.util.ToastUtil;
import velredor.com.velredor.api.RepositoryBuilder;
import velredor.com.velredor.api.RoomParamsHolder;
import velredor.com.velredor.ui.kg.KGActivity;
import velredor.com.velredor.ui.kg.SelectMusicLoginServiceActivity;

/**
 * A screen that checks a host's music-service login: checkDeviceHost asks the host, hands a
 * logged-in host's user info to onUserInfo, and otherwise opens the login screen for the host.
 * The check box is the notice's "don't show again" choice.
 */
public interface CheckBoxHost {
    boolean isChecked();

    void setCheckBox(CheckBox checkBox);

    CompositeDisposable disposables();

    void onUserInfo(KGUserInfo userInfo);

    default void checkDeviceHost(Activity activity, String hostId) {
        disposables().add(new RepositoryBuilder().setHostId(hostId).build().login(false, 1, "")
                .subscribe(result -> {
                    // Status 1 means logged in: the user info goes to onUserInfo and no screen
                    // opens.
                    if (result.status == 1) {
                        onUserInfo(result.kgUserInfo);
                        return;
                    }
                    Intent intent = new Intent(activity,
                            "2.0".equals(result.kgVersion) ? SelectMusicLoginServiceActivity.class : KGActivity.class);
                    // Reached only when not logged in; result.appInfo is read here without a
                    // check.
                    intent.putExtra("appId", result.appInfo.appId);
                    intent.putExtra("appKey", result.appInfo.appKey);
                    intent.putExtra("uuid", result.appInfo.uuid);
                    intent.putExtra("hostId", hostId);
                    String udid = RoomParamsHolder.getParams().getUdid();
                    // A missing udid is passed as an empty string, so the extra is never null.
                    intent.putExtra("mHostUdId", udid == null ? "" : udid);
                    activity.startActivity(intent);
                }, t -> ToastUtil.showToastText("获取音乐服务信息失败")));
    }
}
