/*
 * Shows a captcha screen: the Captcha view from the layout gets a remote image and a limit of
 * three failed attempts, and no result handling is attached here.
 */
package velredor.com.velredor.ui.activity;

import android.os.Bundle;

import velredor.com.velredor.R;
import velredor.com.baselib.base.BaseActivity;

import com.luozm.captcha.Captcha;

public class CaptchaActivity extends BaseActivity {

	private Captcha captchaView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_captcha);
		setTitle("验证码");
		setToolbarBack(true);
		captchaView = (Captcha) find(R.id.captcha);
		captchaView.setMaxFailedCount(3);
		captchaView.setBitmap("https://goss.veer.com/creative/vcg/veer/800water/veer-103986923.jpg");
	}
}
