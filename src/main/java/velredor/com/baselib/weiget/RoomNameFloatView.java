/*
 * Keeps one app-wide TextView, added straight to the WindowManager as an overlay at the top center
 * of the screen, that shows the current room name. support creates it once. Until then every
 * setter returns without effect, and afterwards the view stays hidden until setVisable(true) or
 * show is called.
 */
package velredor.com.baselib.weiget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import velredor.com.baselib.R;
import velredor.com.baselib.base.BaseApp;

public class RoomNameFloatView {

    private TextView mRoomNameTv;

    private RoomNameFloatView() {

    }

    public static RoomNameFloatView getInstance() {
        return Inner.instance;
    }

    public void support() {
        // Repeated calls add no second view, because the field stays set after the first call.
        if (mRoomNameTv != null) return;
        WindowManager windowManager = (WindowManager) BaseApp.getInstance().getSystemService(Context.WINDOW_SERVICE);

        createView(windowManager);
    }

    private void createView(WindowManager windowManager) {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

        // A TYPE_SYSTEM_ALERT window with NOT_FOCUSABLE and NOT_TOUCH_MODAL takes no key focus,
        // and touches outside its 200 by 30 px area go to the windows below.
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        layoutParams.x = 2;
        layoutParams.y = 2;

        layoutParams.width = 200;
        layoutParams.height = 30;

        mRoomNameTv = new TextView(BaseApp.getInstance());
        mRoomNameTv.setMaxLines(1);
        mRoomNameTv.setGravity(Gravity.CENTER);
        mRoomNameTv.setTextColor(mRoomNameTv.getResources().getColor(R.color.room_name_default));
        mRoomNameTv.setTextSize(16);
        mRoomNameTv.setVisibility(View.GONE);
        // Any exception from removeView is printed and ignored, so addView still runs.
        try {
            windowManager.removeView(mRoomNameTv);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        windowManager.addView(mRoomNameTv, layoutParams);
    }

    public void setRoomColor(int color) {
        if (mRoomNameTv == null) return;
        mRoomNameTv.setTextColor(color);
    }

    public void setRoomName(String name) {
        if (mRoomNameTv == null) return;
        // A fixed label is put in front of the name, so a null name shows as that label followed
        // by "null".
        name = "当前房间：" + name;
        mRoomNameTv.setText(name);
    }

    public void setVisable(boolean isVisable) {
        if (mRoomNameTv == null) return;
        // The view is shown or hidden according to the argument.
        mRoomNameTv.setVisibility(isVisable ? View.VISIBLE : View.GONE);
    }

    public void show(String text) {
        setRoomName(text);
        setVisable(true);
    }

    public interface ShowWhite {
    }

    public interface NoShow {
    }

    static class Inner {
        private static RoomNameFloatView instance = new RoomNameFloatView();
    }

}
