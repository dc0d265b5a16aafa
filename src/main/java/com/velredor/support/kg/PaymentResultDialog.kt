/*
 * Dialog that reports a membership purchase outcome using a layout id supplied by the caller. On
 * success it shows the price and a message naming the service and months. On failure it hides the
 * price and shows a refund notice. Its back button closes the dialog and then runs the caller's
 * onback callback.
 */
package com.velredor.support.kg

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

class PaymentResultDialog(
    context: Context,
    private val isSuccess: Boolean,
    private val amount: Int,
    private val months: Int,
    private val serviceName: String,
    private val layoutId: Int,
    val onback: () -> Unit
) : Dialog(context, R.style.dialogStyle) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)

        // 设置标题
        findViewById<TextView>(R.id.tv_title).text = "购买${if (isSuccess) "成功" else "失败"}"

        // 设置图标
        findViewById<ImageView>(R.id.iv_success).setImageResource(
            if (isSuccess) R.drawable.kg_ic_pay_success else R.drawable.kg_ic_pay_error
        )

        // 设置价格
        findViewById<TextView>(R.id.tv_price_flag).visibility = if (isSuccess) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_price).apply {
            visibility = if (isSuccess) View.VISIBLE else View.GONE
            // The amount is divided by 100 as a float, so 1990 shows as "19.9".
            text = "${amount / 100f}"
        }

        // 设置提示文字
        findViewById<TextView>(R.id.tv_hint).text = if (isSuccess) {
            "您已成功购买${serviceName}${months}个月音箱会员。"
        } else {
            "抱歉，会员购买失败，如果扣款成功，我们会在2个工作日内将金额退回。"
        }

        // 返回按钮点击事件
        findViewById<TextView>(R.id.tv_back).setOnClickListener {
            // The dialog is dismissed before onback runs, so the callback never sees it still
            // showing.
            dismiss()
            onback()
        }
    }
}
