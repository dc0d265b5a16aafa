/*
 * Guards an action behind a password. OK compares the typed text with a fixed list. On a match the
 * dialog closes first and then runs onSuccess. A wrong entry turns the same layout into a failure
 * message with a retry button. Retry goes back to the input prompt, focuses the field and asks for
 * the keyboard. Closing always restores the input prompt.
 */
package velredor.com.velredor.ui.view

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import velredor.com.velredor.R

class PasswordDialog(mContext: Context, private val onSuccess: () -> Unit) : Dialog(mContext, R.style.Translucent_NoTitle_NoBackground) {

    companion object {
        /**
         * Entries are matched by exact string equality against the raw field text, with no
         * trimming.
         */
        private val validPasswords = arrayListOf("20060830", "88888888")
    }

    private val context: Context = mContext

    init {
        setContentView(View.inflate(mContext, R.layout.dialog_password, null))
        setCancelable(true)
        window?.let {
            val params = it.attributes
            it.decorView?.setPadding(0, 0, 0, 0)
            it.attributes = params
        }
        initUi()
    }

    private fun initUi() {
        bindButtons()
        placeholder()
    }

    private fun bindButtons() {
        findViewById<TextView>(R.id.bt_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.bt_again).setOnClickListener {
            showInputPrompt()
            findViewById<EditText>(R.id.et).requestFocus()
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(findViewById<EditText>(R.id.et), InputMethodManager.SHOW_IMPLICIT)
        }

        findViewById<TextView>(R.id.bt_ok).setOnClickListener {
            // An empty field is ignored with no message, and the dialog stays in the input state.
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.et).text)) return@setOnClickListener

            if (validPasswords.contains(findViewById<EditText>(R.id.et).text.toString())) {
                dismiss()
                onSuccess()
            } else {
                // Hides the field and the OK button and shows bt_again. From this state, bt_again
                // or closing the dialog are the only ways back to input.
                findViewById<EditText>(R.id.et).visibility = View.GONE
                findViewById<TextView>(R.id.tv_title).setText("验证失败")
                findViewById<TextView>(R.id.tv_main).setText("您的密码不正确。")
                findViewById<TextView>(R.id.bt_ok).visibility = View.GONE
                findViewById<TextView>(R.id.bt_again).visibility = View.VISIBLE
            }
        }
    }

    private fun placeholder() {

    }

    private fun showInputPrompt() {
        findViewById<EditText>(R.id.et).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_title).setText("请输入密码")
        findViewById<TextView>(R.id.tv_main).setText("非恒远认证工程师或专业人士请勿操作。")
        findViewById<TextView>(R.id.bt_ok).visibility = View.VISIBLE
        findViewById<TextView>(R.id.bt_again).visibility = View.GONE
        findViewById<EditText>(R.id.et).setText("")
    }

    /**
     * Resets the views after closing, which also clears the typed text. A dialog instance that is
     * shown again then opens on the prompt, not on the failure message.
     */
    override fun dismiss() {
        super.dismiss()
        showInputPrompt()
    }

}
