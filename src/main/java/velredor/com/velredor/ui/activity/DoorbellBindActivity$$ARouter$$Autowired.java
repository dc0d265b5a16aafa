/*
 * Copies three string extras from the launching intent into DoorbellBindActivity's public fields
 * when the activity calls ARouter inject, so channelCloudId, deviceCloudId and deviceName are set
 * before the activity checks them. It also fetches a SerializationService through ARouter.
 */
package velredor.com.velredor.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class DoorbellBindActivity$$ARouter$$Autowired implements ISyringe {

  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    DoorbellBindActivity substitute = (DoorbellBindActivity)target;
    // Extras absent from the intent come back as null, which the activity's emptiness check then
    // rejects.
    substitute.channelCloudId = substitute.getIntent().getStringExtra("mChanneCloudId");
    substitute.deviceCloudId = substitute.getIntent().getStringExtra("mDeviceCloudId");
    substitute.deviceName = substitute.getIntent().getStringExtra("mDeviceName");
  }
}
