/*
 * Asks for an FM frequency and passes a value from 87 to 108 to onSuccess. It reuses the password
 * dialog layout, and showInputPrompt replaces that layout's texts when the dialog is built. The OK
 * button checks the trimmed text. Bad input shows a toast and leaves the dialog open. A valid
 * value is reported and the dialog closes.
 */
package velredor.com.velredor.ui.view

import android.app.Dialog
import android.content.Context
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import velredor.com.velredor.R
import velredor.com.baselib.util.ToastUtil

/**
 * 设置FM频率的dialog
 */
class FmFrequencyDialog(mContext: Context, private val onSuccess: (Float) -> Unit) : Dialog(mContext, R.style.Translucent_NoTitle_NoBackground) {


    private val context: Context = mContext

    init {
        setContentView(View.inflate(mContext, R.layout.dialog_password, null))
        setCancelable(true)
        window?.let {
            // Clears the window's decor padding so the layout alone decides the dialog's edges.
            it.decorView?.setPadding(0, 0, 0, 0)
        }
        initUi()
    }

    private fun initUi() {
        bindButtons()
        initInput()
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
            // Surrounding spaces are trimmed, so " 98.5 " is read as 98.5.
            val frequency = findViewById<EditText>(R.id.et).text.trim().toString()

            if (TextUtils.isEmpty(frequency)) {
                ToastUtil.showToastText("输入不能为空")
                return@setOnClickListener
            }
            val f = frequency.toFloatOrNull()
            if (f == null) {
                ToastUtil.showToastText("频率数值只能是数值")
            } else if (f < 87 || f > 108) {
                ToastUtil.showToastText("频率数值只能在：87.0至108.0之间")
            } else {
                onSuccess(f)
                dismiss()
            }
        }
    }

    private fun initInput() {
        showInputPrompt()
    }

    private fun showInputPrompt() {
        findViewById<EditText>(R.id.et).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_title).setText("请输入FM频率")
        findViewById<TextView>(R.id.tv_main).setText("频率数值：87.0至108.0")
        findViewById<TextView>(R.id.bt_ok).visibility = View.VISIBLE
        findViewById<TextView>(R.id.bt_again).visibility = View.GONE
        findViewById<EditText>(R.id.et).inputType = InputType.TYPE_NUMBER_FLAG_DECIMAL
        findViewById<EditText>(R.id.et).hint = "FM频率"
        // Clears any earlier entry so the field is empty each time the prompt is shown.
        findViewById<EditText>(R.id.et).setText("")

    }


}
