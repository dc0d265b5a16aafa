/*
 * Shows details of an available system update for one host and drives its upgrade. Intent extras
 * supply the host id, the update type and the SystemInfo shown in the labels. The operation button
 * sends an update request, and a multicast listener started at creation writes download progress
 * into the same button. A NotifyUpdateDownloadFinish event for this host either opens MainActivity
 * or restores the button for another attempt.
 */
package velredor.com.velredor.ui.activity

import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Bundle
import android.util.Log
import android.widget.TextView

import velredor.com.velredor.R
import velredor.com.velredor.api.RepositoryBuilder
import velredor.com.baselib.base.BaseActivity
import velredor.com.baselib.util.RxSchedulers
import velredor.com.baselib.util.ToastUtil

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.velredor.android.baapi.bean.BaProtocolBean2
import com.velredor.android.baapi.bean.update.SystemInfo
import com.velredor.android.baapi.bean.update.UpdateReq
import com.velredor.android.baapi.event.NotifyUpdateDownloadFinish
import com.velredor.android.baapi.net.MulticastReceiver

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VersionActivity : BaseActivity() {
    private var systemInfo: SystemInfo? = null
    /**
     * Created inside the download stream and stopped in that stream's doFinally.
     */
    var downloader: MulticastReceiver? = null
    /**
     * Used as both host id and channel id for the upgrade request, and compared with the sendId of
     * finish events.
     */
    private var upgradeHostId = ""
    /** The update type sent with the upgrade request, set from the intent. */
    private var updateType = "2"
    private fun showSystemInfo() {
        setToolbarBack(true)
        setTitle("")
        (findViewById<TextView>(R.id.tv_version)).text = systemInfo?.version
        (findViewById<TextView>(R.id.tv_size)).text = systemInfo?.size
        (findViewById<TextView>(R.id.tv_log_content)).text = systemInfo?.updateInfo
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_version)
        readIntentExtras()
        showSystemInfo()
        initViews()
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()

    }

    private fun readIntentExtras() {
        upgradeHostId = intent.getStringExtra("hostId") ?: upgradeHostId
        // The extra is required; if it is missing, the !! throws during onCreate.
        updateType = intent.getStringExtra("updateType")!!
        // If parsing yields null, showSystemInfo's safe calls leave the three labels empty.
        systemInfo = JSON.parseObject(
            intent.getStringExtra("systemInfo"),
            SystemInfo::class.java
        )
    }

    private fun requestUpgrade(updateType: String)/*升级请求*/ {
        val req = UpdateReq()
        req.online = 2
        req.updateType = updateType
        addDisposable(
            RepositoryBuilder().apply {
                hostId = upgradeHostId
                channelId = upgradeHostId
            }.build()
                .requestUpdate(req)
                .doOnError {
                    findViewById<TextView>(R.id.tv_opration).isSelected = false
                    findViewById<TextView>(R.id.tv_opration).isClickable = true
                }
                .subscribe({
                    // On success the button stays locked until a finish event arrives.
                    findViewById<TextView>(R.id.tv_opration).isClickable = false
                    findViewById<TextView>(R.id.tv_opration).text = "升级中..."
                }, {
                    ToastUtil.showToastText("升级失败")
                })
        )
    }

    private fun initViews() {
        findViewById<TextView>(R.id.tv_opration).setOnClickListener {
            requestUpgrade(updateType)
        }
        startDownload()
    }

    // listens on multicast for download progress messages while the activity is alive
    private fun startDownload() {
        val wifi = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // The multicast lock is held only while the stream runs.
        val lock = wifi.createMulticastLock("multicast.test")
        // receiveLoop runs inside the emitter and pushes each received string; DROP discards
        // messages that downstream has not requested.
        addDisposable(Flowable.create<String>({
            lock.acquire()
            downloader = MulticastReceiver { p: String -> it.onNext(p) }
            downloader?.receiveLoop()
        }, BackpressureStrategy.DROP).doFinally {
            downloader?.stop()
            lock.release()
        }
            .compose(RxSchedulers.applyIoMainSchedulers())
            .subscribe({
                val message = JSON.parseObject(it, BaProtocolBean2::class.java)
                findViewById<TextView>(R.id.tv_opration).isClickable = false
                // A message whose arg is not a JSON object is skipped, after the button has
                // already been locked; a progress of "37" shows "下载中37%".
                val progress = (message.arg as? JSONObject ?: return@subscribe).getString("downloadProgress")
                findViewById<TextView>(R.id.tv_opration).text = "下载中" + progress + "%"
            }, {
                Log.e("devtag", it.message ?: "")
            }))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notify(event: NotifyUpdateDownloadFinish) {
        // Events from other hosts are ignored.
        if (upgradeHostId == event.bean.sendId) {
            if (event.success/*下载成功*/ == 1) {
                ToastUtil.showToastText("升级包下载成功，主机将自动完成安装")
                // Success opens MainActivity without finishing this activity.
                startActivity(Intent(this@VersionActivity, MainActivity::class.java))
            } else {
                ToastUtil.showToastText("升级包下载失败")
                // Failure restores the original label and makes the button clickable again so the
                // upgrade can be retried.
                findViewById<TextView>(R.id.tv_opration).text = "一键升级"
                findViewById<TextView>(R.id.tv_opration).isClickable = true
            }
        }
    }

}
