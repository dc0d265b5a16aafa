/*
 * Keeps one shared Toast: each call cancels the previous one, then builds and shows the new
 * message with the application context.
 */
package com.torbevan.velredor.velredor.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示框：同一时间只显示一个 Toast，新的内容替换旧的
 */
public class ToastUtil {
    private static Toast toast;

    public static void showToast(Context context, String message, int duration) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context.getApplicationContext(), message, duration);
        toast.show();
    }
}
