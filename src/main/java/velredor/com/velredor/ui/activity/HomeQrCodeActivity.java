package velredor.com.velredor.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import velredor.com.velredor.R;
import velredor.com.velredor.api.DeviceApi;
import velredor.com.velredor.helper.qrscan.QrCodeEncoder;
import velredor.com.baselib.base.BaseActivity;
import velredor.com.baselib.crypto.Consumer;
import velredor.com.baselib.crypto.settings.AppSettingsOpener;
import velredor.com.baselib.util.AppUtils;
import velredor.com.baselib.util.ToastUtil;
import velredor.com.baselib.util.prefs.PublicPreferences;
import velredor.com.baselib.weiget.DialogFactroy;

import com.velredor.banet.bean.Home;
import com.velredor.banet.bean.User;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeQrCodeActivity extends BaseActivity {

	private ImageView headIv;
	private ImageView qrCodeIv;
	private TextView homeNameTv;
	/**
	 * Stays empty unless the sticky list or the fetch fills it; while it is empty, the switch menu
	 * item does nothing.
	 */
	private List<Home> homes = new ArrayList<>();
	/**
	 * The home whose code is on screen; switching works only if indexOf finds it in homes.
	 */
	private Home currentHome;

	private void initViews() {
		headIv = (ImageView) find(R.id.head_iv);
		qrCodeIv = (ImageView) find(R.id.qr_code_iv);
		homeNameTv = (TextView) find(R.id.home_name_tv);
	}

	@SuppressLint("CheckResult")
	private void loadHomes() {
		Consumer<String> onFail = msg -> ToastUtil.showToastText("网络不可用，请检查网络设置".equals(msg) ? msg : "获取家庭二维码失败");
		Consumer<List<Home>> onSuccess = homes -> {
			// An empty result leaves the screen without a code or a home name.
			if (homes.size() < 1) {
				return;
			}
			// Reverses the fetched list in place, so its last element is shown first: [H1, H2, H3]
			// shows H3.
			Collections.reverse(homes);
			this.homes.addAll(homes);
			this.currentHome = this.homes.get(0);
			showHomeQrCode();
		};
		netWrap(DeviceApi.queryHomes()
				, result -> onSuccess.accept(result.data)
				, e -> onFail.accept(e.getMessage()));
	}

	private void checkPermissionAndSave() {
		// The second callback shows a dialog whose positive button runs this check again; the
		// third shows one whose positive button opens the app's settings page.
		requestPermission(arg -> saveQrCode()
				, arg -> new DialogFactroy.Builder()
						.setTitle("提示")
						.setMessage("保存二维码需要存储权限")
						.setPositiveString("开启权限")
						.setClickListener((dialog, witch) -> {
							if (witch == DialogInterface.BUTTON_POSITIVE) {
								checkPermissionAndSave();
							}
						}).build(this)
						.showNiceDialog(R.layout.dialog_1)
				, arg -> new DialogFactroy.Builder()
						.setTitle("提示")
						.setMessage("保存二维码需要存储权限,去设置页开启")
						.setPositiveString("开启权限")
						.setClickListener((dialog, witch) -> {
							if (witch == DialogInterface.BUTTON_POSITIVE) {
								AppSettingsOpener.openAppSettings(this);
							}
						}).build(this)
						.showNiceDialog(R.layout.dialog_1)
				, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	private void saveQrCode() {
		// Saves whichever drawable the QR view currently holds, so the file matches the home last
		// shown.
		Bitmap bitmap = AppUtils.drawableToBitmap(qrCodeIv.getDrawable());
		String userId = PublicPreferences.getInstance().getString("userId", "");
		// The file name depends only on the stored user id, so saving another home's code writes
		// over the earlier file.
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), userId + "_home_qr_code.jpg");
		boolean save = AppUtils.saveBitmapAsPng(file, bitmap);
		if (save) {
			Uri localUri = Uri.fromFile(file);
			// Asks the media scanner to index the new file so that gallery apps list it.
			Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri);
			sendBroadcast(localIntent);
		}
		ToastUtil.showToastText(save ? "保存二维码成功" : "保存二维码失败");
	}

	private void showHomeQrCode() {
		homeNameTv.setText(currentHome.homeName);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
		// 232 dp converted to pixels is used for both sides, giving a square code.
		int size = AppUtils.dpToPxInt(232.0F);
		qrCodeIv.setImageBitmap(QrCodeEncoder.encodeQrCode("velredor://home/" + currentHome.homeId, size, size, bitmap));
	}

	private void initData() {
		User user = User.SPGet();
		currentHome = getIntent().getParcelableExtra("home");

		RequestOptions requestOptions = new RequestOptions()
				.placeholder(R.drawable.vd_default_head)
				.circleCrop();
		RequestBuilder<Bitmap> requestBuilder = Glide.with(this)
				.asBitmap();
		String headUrl = getIntent().getStringExtra("headUrl");
		// An avatar URL from the intent takes precedence over the stored user's head icon; the
		// placeholder shows while the image loads, and the image is cropped to a circle.
		requestBuilder.load(headUrl != null ? headUrl : user.userHeadIcon);
		requestBuilder.apply(requestOptions);
		requestBuilder.into(headIv);
		if (currentHome == null) {
			loadHomes();
		} else {
			showHomeQrCode();
		}
	}

	/**
	 * Registration in onCreate happens before initData, so a list posted sticky, as
	 * HomeMangeActivity does, is delivered at that point. The list replaces the homes field and is
	 * removed from the bus so that screens registering later do not receive it.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void getHomeList(List<Home> homes) {
		this.homes = homes;
		EventBus.getDefault().removeStickyEvent(homes);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_qr_code);
		setTitle("家庭二维码");
		setToolbarBack(true);
		initViews();
		// Must come before initData; see getHomeList.
		EventBus.getDefault().register(this);
		initData();
		initOptions();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The item ids match the ones added in onPrepareOptionsMenu: 1 switches home, 2 saves the
		// code and 3 opens the scanner.
		switch (item.getItemId()) {
			case 2:
				checkPermissionAndSave();
				break;
			case 3:
				startActivity(new Intent(this, ScanCodeActivity.class));
				break;
			case 1:
				// Moves to the next home in the list and wraps from the last back to the first:
				// with three homes and the current one at index 2, i becomes 3 and resets to 0. If
				// the current home is not found in the list, the screen stays unchanged.
				if (!homes.isEmpty()) {
					int i = homes.indexOf(currentHome);
					if (i != -1) {
						i++;
						if (i >= homes.size()) {
							i = 0;
						}
						currentHome = homes.get(i);
						showHomeQrCode();
					}
				}
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void initOptions() {
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Clears the menu and rebuilds it every time it is prepared, so the three items are not
		// added again on top of existing ones.
		menu.clear();
		menu.add(1, 1, 1, "家庭切换").setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		menu.add(1, 2, 2, "保存到相册").setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		menu.add(1, 3, 3, "扫描二维码").setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		return super.onPrepareOptionsMenu(menu);
	}

}
