/*
 * Fills DoorbellBindChangeActivity's four public string fields from its launching intent's extras,
 * including the currently bound room name, when the activity calls ARouter inject. A
 * SerializationService is also fetched through ARouter and kept in a field.
 */
package velredor.com.velredor.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class DoorbellBindChangeActivity$$ARouter$$Autowired implements ISyringe {

  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    DoorbellBindChangeActivity substitute = (DoorbellBindChangeActivity)target;
    substitute.channelCloudId = substitute.getIntent().getStringExtra("mChanneCloudId");
    substitute.deviceCloudId = substitute.getIntent().getStringExtra("mDeviceCloudId");
    substitute.deviceName = substitute.getIntent().getStringExtra("mDeviceName");
    // This value is not part of the activity's emptiness check, so it may stay null and show as
    // blank text.
    substitute.boundRoomName = substitute.getIntent().getStringExtra("mBoundRoomName");
  }
}
