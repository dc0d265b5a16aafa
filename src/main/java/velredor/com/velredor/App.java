/*
 * Runs the app-wide start-up steps once the Application is created. It configures AppConfig with
 * MainActivity as its activity class and installs the default EventBus with the generated
 * subscriber index. It then gives the network API a lasting device id, starts the Mob SDK and
 * schedules the timeout check for pending IoT requests. Last, it turns logging on and reports the
 * policy consent to the Mob SDK.
 */
package velredor.com.velredor;

import android.app.Application;
import android.text.TextUtils;

import app.eventbus.index.EventSubscriberIndex;
import velredor.com.velredor.ui.activity.MainActivity;
import velredor.com.baselib.base.AppCreateListener;
import velredor.com.baselib.crypto.AppConfig;
import velredor.com.baselib.util.prefs.PublicPreferences;
import velredor.com.iot.IotPendingRequests;

import com.velredor.android.baapi.BaApi;
import com.velredor.android.baapi.util.BaUtils;
import com.mob.MobSDK;
import com.lordaren.ultimatewifi.log.AppLogger;

import org.greenrobot.eventbus.EventBus;

public class App implements AppCreateListener {
    @Override
    public void onCreate(Application app) {
        AppConfig.getInstance().init(app, false, false, 0L, MainActivity.class);
        try {
            // This must run before anything calls EventBus.getDefault(). Otherwise that call
            // creates a default bus without the index, and this install then throws.
            EventBus.builder().addIndex(new EventSubscriberIndex()).installDefaultEventBus();
        } catch (org.greenrobot.eventbus.EventBusException installedBefore) {
            // The Application started again in the same process keeps the bus that its first
            // start installed, index included.
        }
        // init device uuid
        this.initDeviceUUID();

        MobSDK.init(app);

        IotPendingRequests.scheduleTimeoutCheck();

        AppLogger.enabled = true;
        // 用户同意授权后请设置参数为true;
        MobSDK.submitPolicyGrantResult(true, null);
    }

    /**
     * Reuses the stored id and generates and saves a new one only when it is missing or empty, so
     * the id survives restarts. Either way, BaApi gets it as the send id.
     */
    private void initDeviceUUID(){
        String DeviceUUID=PublicPreferences.getInstance().getString("DeviceUUID","");//如果有uuid就用，没有就自己生成
        if(TextUtils.isEmpty(DeviceUUID)){
            DeviceUUID=BaUtils.generateUuid();
            PublicPreferences.getInstance().putString("DeviceUUID",DeviceUUID);
        }
        BaApi.setSendId(DeviceUUID);
    }
}
