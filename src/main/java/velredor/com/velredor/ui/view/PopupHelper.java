/*
 * Shows popups at the bottom of an activity's window and dims that window to half opacity while a
 * popup is open. A dismiss listener puts full opacity back. showPlayListPopup builds a
 * PlayListPopup: a selection is passed to the callback, and the add action opens
 * OneLineInputActivity.
 */
package velredor.com.velredor.ui.view;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import velredor.com.velredor.ui.activity.OneLineInputActivity;
import velredor.com.baselib.crypto.Consumer;
import velredor.com.baselib.util.AppUtils;

import com.velredor.android.baapi.bean.PlayList;

import java.lang.ref.WeakReference;
import java.util.List;

public class PopupHelper {
    private Activity activity;
    private Window window;

    public PopupHelper(Activity context) {
        WeakReference<Activity> activityWeakReference = new WeakReference<>(context);
        this.activity = activityWeakReference.get();
        this.window = context.getWindow();
    }

    /**
     * Alpha is set on the whole activity window, which dims everything behind the popup.
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = this.window.getAttributes();
        lp.alpha = alpha;
        this.window.setAttributes(lp);
    }

    private void showPopup(PopupWindow popup) {
        // When a navigation bar is present, the bottom offset is its height, so the popup sits
        // above the bar instead of under it.
        if (AppUtils.hasNavigationBar()) {
            int offset = AppUtils.getNavigationBarHeight();
            popup.showAtLocation(this.window.getDecorView(), Gravity.BOTTOM, 0, offset);
        } else {
            popup.showAtLocation(this.window.getDecorView(), Gravity.BOTTOM, 0, 0);
        }
        popup.showAtLocation(this.window.getDecorView(), Gravity.RIGHT, 0, 0);
        setWindowAlpha(0.5f);
        // Restoring alpha in the dismiss listener covers every way the popup is closed through
        // dismiss.
        popup.setOnDismissListener(() -> setWindowAlpha(1.0f));
    }

    public void showPlayListPopup(List<PlayList> playLists, Consumer<PlayList> callback) {
        // Returns without showing anything when no activity is held.
        if (this.activity == null) {
            return;
        }
        PlayListPopup popup = new PlayListPopup(this.activity, playLists, new PlayListPopup.PlayListPopupListener() {
            @Override
            public void onPlayListSelected(PlayList playList) {
                callback.accept(playList);
            }

            @Override
            public void onAddClick() {
                // Extra "what" is 4, and "mediasrc" is taken from the first playlist. playLists
                // must therefore have at least one element, or get(0) throws
                // IndexOutOfBoundsException.
                Intent intent = new Intent(PopupHelper.this.activity, OneLineInputActivity.class);
                intent.putExtra("what", 4);
                intent.putExtra("mediasrc", playLists.get(0).mediaSrc);
                PopupHelper.this.activity.startActivity(intent);
            }
        });
        showPopup(popup);
    }
}
