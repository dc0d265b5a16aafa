/*
 * ARouter calls inject with the activity as the target. It casts the target and fills reLogin from
 * the intent's boolean "reLogin" extra. When the extra is absent, the field keeps its current
 * value.
 */
package velredor.com.velredor.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class LoginActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    LoginActivity substitute = (LoginActivity)target;
    substitute.reLogin = substitute.getIntent().getBooleanExtra("reLogin", substitute.reLogin);
  }
}
