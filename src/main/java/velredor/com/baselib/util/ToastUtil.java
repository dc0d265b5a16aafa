package velredor.com.baselib.util;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;

import velredor.com.baselib.R;
import velredor.com.baselib.base.BaseApp;

public class ToastUtil {

    /**
     * Builds a handler bound to the main looper; callers send messages to it, so
     * handleMessage executes on the main thread.
     */
    private static Handler createToastHandler() {
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Application context = BaseApp.getInstance();
                final int duration = msg.arg1;
                String message = (String) msg.obj;

                // The message is handled on the main thread, which already has a looper
                boolean haveLoop = false;
                // On a thread without a looper one is prepared so the Toast can be created there;
                // the thread then stays in Looper.loop() and does not return.
                if (Looper.myLooper() == null) {
                    haveLoop = true;
                    Log.d("ToastUtil", "myLooper is null , currentThread = " + Thread.currentThread());
                    Looper.prepare();
                }

                Toast toast = new Toast(context);
                final LayoutInflater inflate = LayoutInflater.from(context);
                // Inflated with a null parent, so layout params from the XML root are ignored; the
                // text goes into the view with id android.R.id.message.
                View v = inflate.inflate(R.layout.transient_notification, null);
                TextView tv = v.findViewById(android.R.id.message);
                tv.setText(message);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(duration);
                toast.setView(v);
                toast.show();

                if (haveLoop) Looper.loop();

            }
        };
    }

    public static void showToastRes(@StringRes int resId) {
        Context context = BaseApp.getInstance();
        showToastMessage(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    /**
     * @param text     展示文本,为null时显示空字符串
     * @param duration Toast.LENGTH_XXX
     */
    public static void showToastMessage(Context context, String text,int duration) {
        // A new handler is created on every call and the message is sent to the main thread, so the
        // toast is shown there, possibly after this method returns.
        Handler mHandler = createToastHandler();
        Message msg = mHandler.obtainMessage(0);
        msg.arg1 = duration;
        // Null text is shown as an empty string rather than failing in setText.
        msg.obj = (text == null) ? "" : text;
        mHandler.sendMessage(msg);
    }

    public static void showToastText(String text) {
        showToastMessage(BaseApp.getInstance(), text, Toast.LENGTH_SHORT);
    }

}
