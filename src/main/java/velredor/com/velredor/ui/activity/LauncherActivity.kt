/*
 * Acts as the entry gate. On first launch it shows a consent text with two tappable links and
 * agree/disagree buttons; once consent is stored, it forwards straight on. onCreate checks the
 * stored flag before anything else. The agree button writes that flag and calls navigateNext,
 * which picks the login or main screen from the saved token and finishes this activity.
 * Disagreeing only finishes, so the flag stays false and the consent screen appears again on the
 * next launch.
 */
package velredor.com.velredor.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import velredor.com.baselib.base.BaseActivity
import velredor.com.baselib.util.prefs.PublicPreferences
import velredor.com.baselib.weiget.TouchTextView
import com.velredor.support.kg.R

class LauncherActivity : BaseActivity() {

    /**
     * Preference key for the consent flag, read in onCreate and written only by the agree button.
     */
    private val userAgreeKey = "Key_User_Agree"

    /**
     * A missing or empty "token" entry sends the user to LoginActivity, anything else to
     * MainActivity; finish() removes this screen so Back does not return to the consent page.
     */
    private fun navigateNext() {
        val target =
            if (TextUtils.isEmpty(PublicPreferences.getInstance().getString("token", ""))) {
                LoginActivity::class.java
            } else MainActivity::class.java
        startActivity(Intent(this, target))
        finish()
    }

   fun showPrivacyText() {
        val firstStr = "感谢您信任并使用悦听！\r\n我们非常重视您的隐私保护和个人信息保护，为了更好地保障您的个人权益，在使用我们的产品前，请您务必阅读并充分理解"
        val secondStr = "《用户协议》"
        val with = "和"
        val thirdStr = "《隐私政策》"
        val forStr = "各条款，我们会严格按照法律规定存储及使用您的个人信息，未经您的同意，我们不会提供任何第三方进行使用。\r\n如您同意，请点击\"同意\"开始接受我们的服务。"

        // The span offsets below are running sums of these pieces' lengths in this order, so
        // rewording a piece shifts the ranges by itself, but reordering the pieces would not.
        val spanStr = firstStr + secondStr + with + thirdStr + forStr

        val spannableString = SpannableString(spanStr)

        //第一行文字的颜色
        val mainColor = ContextCompat.getColor(this, R.color.kg_text_comm)
        spannableString.setSpan(ForegroundColorSpan(mainColor), 0, firstStr.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        // The user-agreement link covers secondStr, which is six characters, so it spans
        // firstStr.length to firstStr.length + 6.
        val start = firstStr.length
        val end = start + secondStr.length
        //第一点与第二点之间文字的颜色
        spannableString.setSpan(ForegroundColorSpan(mainColor), end, end + with.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        // With secondStr at 6 characters and with at 1, the privacy link runs from firstStr.length
        // + 7 to firstStr.length + 13.
        val start1 = firstStr.length + secondStr.length + with.length
        val end1 = start1 + thirdStr.length


        // Length of the closing text; the last colour span runs from end1 to end1 + other, which
        // is exactly the full string length.
        val other = forStr.length
        //第一点
        val clickableSpan1 = object :ClickableSpan(){
            override fun onClick(widget: View) {
                startActivity(Intent(this@LauncherActivity, RegisterAgreementActivity::class.java))
            }

            // Both links replace the default link colour with kg_send_msg and drop the underline.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(this@LauncherActivity, R.color.kg_send_msg)
                ds.isUnderlineText = false
            }
        }
        spannableString.setSpan(clickableSpan1, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        //第二点
        val clickableSpan2 = object :ClickableSpan(){
            override fun onClick(widget: View) {
                val intent = Intent(this@LauncherActivity, WebViewActivity::class.java)
                intent.putExtra("url", "http://cloud.example/privacy/privacy.html")
                intent.putExtra("isPrivacy", true)
                startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(this@LauncherActivity, R.color.kg_send_msg)
                ds.isUnderlineText = false
            }
        }
        spannableString.setSpan(clickableSpan2, start1, end1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        //第二点之后到最后的文字颜色
        spannableString.setSpan(ForegroundColorSpan(mainColor), end1, other + end1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpans.
        findViewById<TextView>(velredor.com.velredor.R.id.protocol_text).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(velredor.com.velredor.R.id.protocol_text).text = spannableString

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(velredor.com.velredor.R.layout.activity_launcher)
        // A stored true skips the whole consent UI, and the return keeps listeners and text from
        // being set on an activity that is already finishing.
        if (PublicPreferences.getInstance().getBoolean(userAgreeKey,false)) {
            navigateNext()
            return
        }

        findViewById<TouchTextView>(velredor.com.velredor.R.id.agree).setOnClickListener {
            PublicPreferences.getInstance().putBoolean(userAgreeKey,true)
            navigateNext()
        }
        findViewById<TouchTextView>(velredor.com.velredor.R.id.disagree).setOnClickListener {
            finish()
        }
        showPrivacyText()
    }


    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

    }
}
