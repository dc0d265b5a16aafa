/*
 * Drives the device's network-setup wait screen: a looping animation and a 30-second on-screen
 * countdown run while the activity polls the server for the device's Wi-Fi state. onStart turns
 * polling on, starts the countdown and sends the first request. handleResult or handleError then
 * schedules a re-request 2 seconds later until the state is "1" or the countdown hits 0. The
 * countdown, the result handlers and retryRequest share countdownSeconds and polling. onStop
 * clears polling and cancels both coroutines, so no retry outlives a visible screen.
 */
package velredor.com.velredor.ui.activity.wifi

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import velredor.com.velredor.R
import velredor.com.baselib.base.BaseActivity
import velredor.com.baselib.crypto.AesEncryptor
import velredor.com.baselib.util.RxSchedulers

import com.velredor.banet.ApiClient
import com.velredor.banet.bean.Result
import com.velredor.banet.bean.WifiInfor

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.json.JSONObject

class ResultActivity : BaseActivity() {
    /**
     * Countdown coroutine; it is cancelled on success so the fail layout cannot replace the
     * success layout later.
     */
    private var job: Job? = null
    /**
     * Holds at most one pending re-request, because retryRequest cancels the previous one before
     * launching another.
     */
    private var retryJob: Job? = null
    private var polling = false
    /**
     * Reaching 0 stops all further retries from both result handlers.
     */
    private var countdownSeconds = 30

    private fun startCountdown() {
        job = GlobalScope.launch(Dispatchers.Main) {
            // i=0 shows "30s" and i=30 shows "0s" and switches to the fail layout, about 30
            // seconds after start.
            for (i in 0..30) {
                countdownSeconds = 30 - i
                val countdownText = "正在为设备配置网络...（${countdownSeconds}s）"
                findViewById<TextView>(R.id.tv_down).text = countdownText
                if (countdownSeconds == 0) {
                    showFailLayout()
                }
                delay(1000L)
            }
        }
    }

    private fun startMatchAnimation() {
        // The cast throws ClassCastException if the ImageView's drawable is not an
        // AnimationDrawable.
        val animationDrawable = findViewById<ImageView>(R.id.iv_match).drawable as AnimationDrawable
        if (!animationDrawable.isRunning) {
            animationDrawable.start()
        }
    }

    private fun stopMatchAnimation() {
        val animationDrawable = findViewById<ImageView>(R.id.iv_match).drawable as AnimationDrawable
        if (animationDrawable.isRunning) {
            animationDrawable.stop()
            findViewById<ImageView>(R.id.iv_match).clearAnimation()
        }
    }

    private fun requestWifiConfig() {
        // The whole JSON payload is encrypted before it is sent, and the result is routed back to
        // handleResult or handleError.
        val json = JSONObject().put("uuid", HotspotClient.uuid).put("timeout", 30000).toString()
        addDisposable(
            ApiClient.getApi()
                .getWifiInfo(AesEncryptor.getInstance().encrypt(json))
                .compose(RxSchedulers.applyIoMainSchedulers<Result<WifiInfor>>())
                .subscribe({
                    this.handleResult(it)
                }) {
                    this.handleError(it)
                }
        )
    }

    private fun showSuccess() {
        job?.cancel()
        findViewById<LinearLayout>(R.id.ll_match).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_success).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_fail).visibility = View.GONE
    }

    // Keep polling until the device reports state "1" or the countdown has run out
    private fun handleResult(result: Result<WifiInfor>) {
        val shouldRetry = result.success != 200
        val networkNotReady = result.success == 200 && "1" != result.data.state
        // With code 200, state "0" and 12s left, this branch retries. With code 500 at 0s, neither
        // branch runs and the fail layout stays.
        if ((shouldRetry || networkNotReady) && countdownSeconds != 0) {
            retryRequest()
        } else if (result.success == 200 && "1" == result.data.state) {
            showSuccess()
        }
    }

    private fun handleError(error: Throwable) {
        if (countdownSeconds != 0) {
            retryRequest()
        }
    }

    private fun retryRequest() {
        if (!polling) return
        retryJob?.cancel()
        // The 2-second delay sets the poll interval. Each reply re-enters handleResult, which
        // keeps the loop going.
        retryJob = GlobalScope.launch(Dispatchers.IO) {
            delay(2000L)
            requestWifiConfig()
        }
    }

    private fun setupListeners() {
        findViewById<TextView>(R.id.tv_start).setOnClickListener(View.OnClickListener {
            this.onCloseClick(it)
        })
    }

    private fun onCloseClick(v: View) {
        finish()
    }

    private fun showFailLayout() {
        findViewById<LinearLayout>(R.id.ll_match).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_success).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_fail).visibility = View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_wifi_result)
        setTitle("配置设备上网")
        setToolbarBack(true)
        setupListeners()
    }

    override fun onStart() {
        super.onStart()
        startMatchAnimation()
        // polling must be set before the first request so that its retries are allowed.
        polling = true
        startCountdown()
        requestWifiConfig()
    }

    override fun onStop() {
        super.onStop()
        stopMatchAnimation()
        // The countdown and any pending retry are cancelled, and no new retry is scheduled while
        // the activity is stopped.
        polling = false
        job?.cancel()
        retryJob?.cancel()
    }
}
