/*
 * Scans QR codes and barcodes with the camera after the camera permission is granted, and sends
 * every decoded text through onResultCallback. A home link leads to a home lookup, a confirm
 * dialog and a join request. A device code leads to a two-step bind-info lookup that opens
 * HostBindInfoActivity. Images picked from the album are decoded and fed into the same callback.
 * The scanner exists only after the permission is granted, so the lifecycle methods reach it
 * through safe calls, while joinStarted and flashCamera carry state between the dialog, flash and
 * teardown code.
 */
package velredor.com.velredor.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.hardware.Camera
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.View
import android.widget.ImageView

import velredor.com.velredor.R
import velredor.com.velredor.api.DeviceApi
import velredor.com.velredor.bean.bind.DeviceBindInfo
import velredor.com.velredor.event.home.AddHomeEvent
import velredor.com.velredor.helper.qrscan.BeepPlayer
import velredor.com.velredor.helper.qrscan.QrScanUtil
import velredor.com.baselib.base.BaseActivity
import velredor.com.baselib.crypto.settings.AppSettingsOpener
import velredor.com.baselib.util.AppUtils
import velredor.com.baselib.util.RxSchedulers
import velredor.com.baselib.util.ToastUtil
import velredor.com.baselib.util.prefs.PublicPreferences
import velredor.com.baselib.weiget.DialogFactroy

import com.alibaba.fastjson.JSON
import com.velredor.banet.ApiClient
import com.velredor.banet.bean.Home
import com.velredor.banet.bean.User
import com.king.zxing.CaptureHelper
import com.king.zxing.ViewfinderView
import com.king.zxing.OnCaptureCallback

import java.io.IOException
import java.util.regex.Pattern

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * 扫一扫 界面
 */
class ScanCodeActivity : BaseActivity(), OnCaptureCallback {

    /**
     * Stays null until the permission is granted and initScanner runs.
     */
    private var scanner: CaptureHelper? = null
    private var lightImage: ImageView? = null
    //扫描仪未持有相机时，闪光灯单独打开的相机
    private var flashCamera: Camera? = null

    //已开始加入家庭时，对话框关闭不结束界面
    private var joinStarted = false

    /**
     * The layout is not set here; it is set only in the permission-granted callback.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestCameraPermission()
    }

    @SuppressLint("CheckResult")
    private fun requestCameraPermission() {
        // Three callbacks in this order: granted (build the UI), declined (offer to retry or
        // finish), and a third whose dialog only offers the system settings page.
        requestPermission({ result ->
            setContentView(R.layout.activity_scan_code)
            initScanner()
            bindClickListeners()
        }, { result ->
            DialogFactroy.Builder().setTitle("提示")
                    .setMessage("我们需要您授权相机权限用于扫一扫")
                    .setPositiveString("开启权限")
                    .setClickListener { itemView, position ->
                        if (position == DialogInterface.BUTTON_POSITIVE) {
                            // Asking again re-enters this method, so the declined dialog can
                            // repeat until the permission is granted or the user leaves.
                            requestCameraPermission()
                        } else {
                            // With no permission the screen is never built, so the activity
                            // closes.
                            finish()
                        }
                    }
                    .build(this@ScanCodeActivity).showNiceDialog(R.layout.dialog_1)
        }, { result ->
            DialogFactroy.Builder().setTitle("提示")
                    .setMessage("我们需要您授权相机权限用于扫一扫")
                    .setPositiveString("去设置页开启")
                    .setClickListener { itemView, position ->
                        if (position == DialogInterface.BUTTON_POSITIVE) {
                            AppSettingsOpener.openAppSettings(this@ScanCodeActivity)
                        }
                    }.build(this@ScanCodeActivity).showNiceDialog(R.layout.dialog_1)
        }, Manifest.permission.CAMERA)
    }

    private fun bindClickListeners() {
        lightImage!!.setOnClickListener { toggleFlash() }
        findViewById<View>(R.id.back_iv).setOnClickListener { v -> onBackPressed() }
        findViewById<View>(R.id.open_album_iv).setOnClickListener { v -> QrScanUtil.openImagePicker(this@ScanCodeActivity) }
    }

    /**
     * 初始化扫描仪
     */
    fun initScanner() {
        val surfaceView = findViewById<SurfaceView>(R.id.surfaceView)
        val viewfinderView = findViewById<ViewfinderView>(R.id.viewfinderView)
        lightImage = findViewById(R.id.light_iv)
        scanner = CaptureHelper(this, surfaceView, viewfinderView)
        scanner!!.setOnCaptureCallback(this)
        // The callback is registered before onCreate so that no decode result is missed.
        scanner!!.onCreate()
    }

    /**
     * 判断是否是设备码
     */
    private fun isDeviceCode(code: String?): Boolean {
        // Pattern.matches needs the whole string to match: "AB12CD34EF" (10 chars) passes, a
        // 9-char code or "AB12-CD34EF" fails.
        return Pattern.matches("[0-9a-zA-Z]{10,100}", code)
    }

    /**
     * 加入家庭
     */
    @SuppressLint("CheckResult")
    private fun joinHome(home: Home) {
        // Set before the request, because the positive click also dismisses the confirm dialog,
        // and its dismiss listener finishes the activity unless this flag is true.
        joinStarted = true
        val map = AppUtils.toMap("homeId", home.homeId)
        map["userToken"] = PublicPreferences.getInstance().getString("token", "")
        map["userId"] = PublicPreferences.getInstance().getString("userId", "")
        showProgressDialog()
        addDisposable(ApiClient.getApi().addUserToHome(map)
                .doFinally {
                    // Runs on both success and error, so every join attempt ends the activity.
                    this.closeProgressDialog()
                    finish()
                }
                .compose(RxSchedulers.applyIoMainSchedulers())
                .subscribe({ jsonObject ->
                    ToastUtil.showToastText("加入成功")
                    EventBus.getDefault().post(AddHomeEvent(home))
                }) { throwable ->
                    val message = throwable.message
                    // The error message "1010" means already a member; the network-unavailable
                    // text is shown as is, and any other error gets a generic text.
                    if ("1010" == message) {
                        ToastUtil.showToastText("该用户已在家庭中")
                    } else {
                        ToastUtil.showToastText(if ("网络不可用，请检查网络设置" != message) "加入失败" else message)
                    }
                })
    }

    override fun onResultCallback(result: String): Boolean {
        // The beep plays before validation, so an empty result also beeps.
        BeepPlayer.playBeep(this, true)
        if (TextUtils.isEmpty(result)) {
            ToastUtil.showToastText("二维码/条码识别失败")
            finish()
            return false
        }
        // Returns false only for an empty result; a handled or rejected text returns true.
        if (result.startsWith("velredor://home/")) {
            //结果是家庭的二维码链接，获取家庭并加入
            joinHomeFromLink(result.replace("velredor://home/", ""))
        } else {
            if (isDeviceCode(result)) {
                goBindDevice(result)
            } else {
                // Neither a home link nor a device code, so the scan ends here.
                ToastUtil.showToastText("BackAudio不支持处理的扫描结果:" + result)
                finish()
            }
        }
        return true
    }

    private fun goBindDevice(code: String?) {
        Log.e("devtag01", "goBindInfo2 $code")
        showProgressDialog()
        // Two chained requests: the scanned code is first resolved to a udid, then the bind info
        // for the current account and token is fetched for that udid.
        addDisposable(DeviceApi.getDeviceCode(code, true)
                .flatMap { result ->
                    Log.e("devtag01", "goBindInfo2 getUDID " + result!!.success + " , " + result!!.error + " , " + result!!.data)
                    // A non-200 status becomes an error carrying the server's error text, which
                    // skips the second request.
                    if (result!!.success != 200) {
                        throw Exception(result!!.error)
                    }
                    val udid = result!!.data as String
                    val token = PublicPreferences.getInstance().getString("token", "")
                    DeviceApi.queryBindInfo(User.getUserAccountId(), token, udid)
                            .map { result1 ->
                                Log.e("devtag01", "getBindInfo2 info " + result!!.success + " , " + result!!.error + " , " + result!!.data)
                                // Adds the udid to the bind-info JSON string, e.g. {"a":1} becomes
                                // {"a":1,"udid":"X"}, so the subscriber can read it back.
                                result1!!.data = JSONObject(result1!!.data as String).put("udid", udid).toString()
                                result1
                            }
                }
                .doFinally {
                    closeProgressDialog()
                    // Unlike the home flow, the activity stays open and decoding restarts after
                    // each lookup, whether it succeeds or fails.
                    scanner?.restartPreviewAndDecode()
                }
                .subscribe({ result ->
                    if (result!!.success != 200) {
                        throw Exception(result!!.error)
                    }
                    val intent = Intent(this@ScanCodeActivity, HostBindInfoActivity::class.java).apply {
                        this.putExtra("hostName", "")
                        val info = JSON.parseObject(result!!.data as String, DeviceBindInfo::class.java)
                        this.putExtra("bind_info", info)
                        this.putExtra("hostUDID", info.udid)
                    }
                    startActivity(intent)
                }) { throwable ->
                    ToastUtil.showToastText(if (TextUtils.isEmpty(throwable.message)) "获取绑定信息失败" else throwable!!.message)
                    Log.e("devtag01", throwable.message ?: "")
                })
    }

    /**
     * 获取家庭信息并加入
     */
    @SuppressLint("CheckResult")
    private fun joinHomeFromLink(homeId: String) {
        val params = AppUtils.toMap("homeId", homeId)
        // On failure the network-unavailable text is kept and any other error gets a generic text;
        // either way the activity finishes.
        netWrap(ApiClient.getApi().queryHome(params),
                { homeResult ->
                    showJoinConfirmDialog(homeResult.data)
                },
                { error ->
                    val message = error.message
                    ToastUtil.showToastText(if (message != "网络不可用，请检查网络设置") "获取家庭信息失败" else message)
                    finish()
                })
    }

    private fun showJoinConfirmDialog(home: Home?) {
        // home must be non-null here because of the !! on its name.
        val dialog = DialogFactroy.Builder()
                .setTitle("提示")
                .setMessage("是否加入家庭：" + home!!.homeName)
                .setClickListener { itemView, position ->
                    if (position == DialogInterface.BUTTON_POSITIVE) {
                        joinHome(home)
                    } else {
                        finish()
                    }
                }
                .setPositiveString("立即加入")
                .build(this@ScanCodeActivity)
                .showNiceDialog(R.layout.dialog_1)
        // Tapping outside cannot dismiss the dialog, so it is closed only through its buttons.
        dialog.setCanceledOnTouchOutside(false)
        // Closing the dialog before a join has started ends the scan screen.
        dialog.setOnDismissListener { if (!joinStarted) finish() }
    }

    /**
     * 开启/关闭 闪光灯
     */
    private fun toggleFlash() {
        // Uses the scanner's camera when it is open; otherwise a separate camera is opened once
        // and kept in flashCamera for later taps.
        var camera = scanner!!.cameraManager.openCamera?.camera
        if (camera == null) {
            flashCamera = flashCamera ?: Camera.open()
            camera = flashCamera
        }
        if (camera == null) {
            return
        }
        val parameters = camera.parameters
        // Only "off" turns the torch on; any other mode, including null or "auto", is set to
        // "off".
        val toSet = if ("off" == parameters.flashMode) "torch" else "off"
        parameters.flashMode = toSet
        camera.parameters = parameters
    }

    public override fun onDestroy() {
        super.onDestroy()
        scanner?.onDestroy()
        // The separate flash camera must be released here, because the scanner does not own it.
        flashCamera?.release()
        flashCamera = null
    }

    public override fun onResume() {
        super.onResume()
        scanner?.onResume()
    }

    public override fun onPause() {
        super.onPause()
        scanner?.onPause()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // requestCode is not checked, so any OK result is read as a picked image.
        if (resultCode == Activity.RESULT_OK) {
            val contentResolver = contentResolver
            val uri = data!!.data
            val bitmap: Bitmap?
            try {
                bitmap = MediaStore.Images.Media.getBitmap(contentResolver, uri)
                val result = QrScanUtil.decodeBitmap(bitmap)
                // An image with no readable code becomes "", which onResultCallback treats as a
                // failure and finishes.
                onResultCallback(result?.text ?: "")
            } catch (e: IOException) {
                // A failed image load is only logged, and the scanner stays open.
                e.printStackTrace()
            }

        }
    }


    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Touch events are passed to the scanner before the default handling.
        scanner?.onTouchEvent(event)
        return super.onTouchEvent(event)
    }
}
