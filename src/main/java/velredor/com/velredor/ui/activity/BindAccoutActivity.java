/*
 * Shows which WeChat and QQ accounts are bound to the signed-in user and lets the user bind or
 * unbind them. loadBindInfo fills each name view with the bound name or the "去绑定" marker, and the
 * click handlers treat that text as state. Empty text means not loaded yet and is ignored, the
 * marker starts binding, and anything else asks to unbind. Binding authorizes through ShareSDK;
 * ShareAuthListener then sends the platform id and token to the server and stores the returned
 * user and token. Requests carry the token saved in PublicPreferences.
 */
package velredor.com.velredor.ui.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import velredor.com.velredor.R;
import velredor.com.baselib.base.BaseActivity;
import velredor.com.baselib.base.BaseApp;
import velredor.com.baselib.crypto.Consumer;
import velredor.com.baselib.util.AppUtils;
import velredor.com.baselib.util.ToastUtil;
import velredor.com.baselib.util.prefs.PublicPreferences;
import velredor.com.baselib.weiget.DialogFactroy;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.velredor.banet.ApiClient;
import com.velredor.banet.bean.Result;
import com.velredor.banet.bean.User;

import io.reactivex.Flowable;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class BindAccoutActivity extends BaseActivity {
	private TextView wxTitleText, wxUserNameText, qqTitleText, qqUserNameText;
	private View wxBindLayout, qqBindLayout;

	private void setClickListeners() {
		// 微信绑定
		wxBindLayout.setOnClickListener(v -> {
			if (wxUserNameText.getText().length() == 0)
				return;
			if ("去绑定".equals(wxUserNameText.getText().toString())) {
				bindPlatform(Wechat.NAME);
			} else {
				confirmUnbind("wx");
			}
		});
		// QQ 绑定
		qqBindLayout.setOnClickListener(v -> {
			if (qqUserNameText.getText().length() == 0)
				return;
			if ("去绑定".equals(qqUserNameText.getText().toString())) {
				bindPlatform(QQ.NAME);
			} else {
				confirmUnbind("qq");
			}
		});
	}

	private void initViews() {
		wxBindLayout = find(R.id.wx_bind_layout);
		qqBindLayout = find(R.id.qq_bind_layout);
		wxTitleText = (TextView) find(R.id.wx_tv);
		qqTitleText = (TextView) find(R.id.qq_tv);
		wxUserNameText = (TextView) find(R.id.wx_user_name_tv);
		qqUserNameText = (TextView) find(R.id.qq_user_name_tv);

		setBindIcon(wxTitleText, R.drawable.vd_bind_wx);
		setBindIcon(qqTitleText, R.drawable.vd_bind_qq);
	}

	@SuppressLint("CheckResult")
	private void unbindAccount(String type) {
		// The request body holds unbindType ("wx" or "qq"), the stored token (an empty string if
		// none) and a fixed loginType.
		Map<String, Object> map=AppUtils.toMap("unbindType", type);
		map.put("userToken", PublicPreferences.getInstance().getString("token", ""));
		map.put("loginType", "AndroidApp");
		Consumer<String> onSuccess = x -> {
			ToastUtil.showToastText("解绑成功");
			// On success the view goes back to the marker, so the next click starts binding again.
			if ("wx".equals(type)) {
				wxUserNameText.setText("去绑定");
			} else {
				qqUserNameText.setText("去绑定");
			}
		};
		// Only the exact network-unavailable message is shown as it is; any other error becomes a
		// generic unbind failure.
		Consumer<String> onFailure = errorMsg -> ToastUtil.showToastText(("网络不可用，请检查网络设置".equals(errorMsg)) ? errorMsg : "解绑失败");
		netWrap(ApiClient.getApi().unbindThirdLogin(map), (Result<String> x) -> onSuccess.accept(x.data), throwable -> onFailure.accept(throwable.getMessage()));
	}

	private void bindPlatform(String platName) {
		showProgressDialog();
		Platform plat = ShareSDK.getPlatform(platName);

		// Drops any account ShareSDK stored for this platform before showUser(null). The result
		// comes back to ShareAuthListener, and each of its callbacks closes the progress dialog
		// shown here.
		plat.removeAccount(true);
		plat.setPlatformActionListener(new ShareAuthListener(this));
		plat.showUser(null);
	}

	private void setBindIcon(TextView textView, int resId) {
		VectorDrawableCompat d = VectorDrawableCompat.create(BaseApp.getInstance().getResources(), resId, null);
		// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
		// intrinsic size first; the icon sits left of the text with 7dp of padding.
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		textView.setCompoundDrawables(d, null, null, null);
		textView.setCompoundDrawablePadding(AppUtils.dpToPxInt(7.0F));
	}

	private void confirmUnbind(String type) {
		// Both branches start from the same QQ wording; the replaceAll below swaps in 微信 for "wx",
		// so the platform name comes from that replacement.
		String msg = "wx".equals(type) ? "您确定要解除QQ的绑定吗？解除绑定后将不能使用QQ直接登录" : "您确定要解除QQ的绑定吗？解除绑定后将不能使用QQ直接登录";
		msg = msg.replaceAll("QQ", ("wx".equals(type) ? "微信" : "QQ"));
		DialogFactroy.Builder b = new DialogFactroy.Builder().setTitle("提示").setMessage(msg).setClickListener((dialog, which) -> {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				unbindAccount(type);
			}
		});
		b.build(BindAccoutActivity.this).showNiceDialog(R.layout.dialog_1);
	}

	/**
	 * Receives the ShareSDK authorization result for bindPlatform and, on completion, performs the
	 * server-side bind for the platform the SDK reports.
	 */
	static class ShareAuthListener implements PlatformActionListener {
		private WeakReference<BindAccoutActivity> activityRef;
		private BindAccoutActivity activity;

		public ShareAuthListener(BindAccoutActivity activity) {
			activityRef = new WeakReference<>(activity);
			this.activity = activityRef.get();
		}

		@Override
		public void onError(Platform platform, int i, Throwable throwable) {
			throwable.printStackTrace();
			activity.closeProgressDialog();
		}

		@Override
		public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
			activity.closeProgressDialog();
			boolean isBindFail = (activity == null);
			AppUtils.toastIfTrue(isBindFail, "绑定失败");
			if (isBindFail)
				return;
			PlatformDb db = platform.getDb(); // 获取数据库
			String platName = db.getPlatformNname();
			// openID and accesstoken come from the SDK record. QQ also sends oauthConsumerKey and
			// qqInfo, while any other platform is treated as WeChat and sends wxInfo; userToken
			// and loginType match the other requests.
			Map<String, Object> params = AppUtils.toMap("openID", db.getUserId());
			params.put("accesstoken", db.getToken());
			if (QQ.NAME.equals(platName)) {
				params.put("oauthConsumerKey", "YOUR_QQ_APP_ID");
				params.put("qqInfo", db.getUserName());
			} else {
				params.put("wxInfo", db.getUserName());
			}
			params.put("userToken", PublicPreferences.getInstance().getString("token", ""));
			params.put("loginType", "AndroidApp");

			Flowable ob = null;
			// The same platform check picks the QQ or the WeChat bind endpoint.
			if (QQ.NAME.equals(platName)) {
				ob = ApiClient.getApi().bindQqByToken(params);
			} else {
				ob = ApiClient.getApi().bindWxByToken(params);
			}
			Consumer<User> success = user -> {
				// The returned user and its token replace the stored ones, so later requests use
				// the new token.
				PublicPreferences.getInstance().putString("user", JSON.toJSONString(user));
				PublicPreferences.getInstance().putString("token", user.userToken);
				ToastUtil.showToastText("绑定成功");
				if (QQ.NAME.equals(platName)) {
					activity.qqUserNameText.setText(user.userQqInfo);
				} else {
					activity.wxUserNameText.setText(user.userWxInfo);
				}
			};
			Consumer<String> fail = errorMsg -> {
				ToastUtil.showToastText(("网络不可用，请检查网络设置".equals(errorMsg)) ? errorMsg : "绑定失败");
			};
			activity.netWrap(ob, (Result<User> x) -> success.accept(x.data), throwable -> {
				fail.accept(throwable.getMessage());
			});
		}

		@Override
		public void onCancel(Platform platform, int i) {
			activity.closeProgressDialog();
		}
	}

	/**
	 * Queries the user with the stored token and shows the marker for any platform with an empty
	 * name. Any failure toasts and finishes the activity.
	 */
	@SuppressLint("CheckResult")
	private void loadBindInfo() {
		Map<String, Object> map=AppUtils.toMap("userToken", PublicPreferences.getInstance().getString("token", ""));
		map.put("loginType", "AndroidApp");
		Consumer<String> loadFail = errorMsg -> {
			ToastUtil.showToastText(("网络不可用，请检查网络设置".equals(errorMsg)) ? errorMsg : "获取绑定信息失败");
			finish();
		};
		Consumer<User> showInfo = user -> {
			wxUserNameText.setText(TextUtils.isEmpty(user.userWxInfo) ? "去绑定" : user.userWxInfo);
			qqUserNameText.setText(TextUtils.isEmpty(user.userQqInfo) ? "去绑定" : user.userQqInfo);
		};
		netWrap(ApiClient.getApi().queryUser(map), (Result<User> x) -> showInfo.accept(x.data), throwable -> {
			loadFail.accept(throwable.getMessage());

		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_bind);
		setTitle("社交账号绑定");
		setToolbarBack(true);
		// initViews must come first, because loadBindInfo's callbacks and the click listeners both
		// use the views it looks up.
		initViews();
		loadBindInfo();
		setClickListeners();
	}
}
