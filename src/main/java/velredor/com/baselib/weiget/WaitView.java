/*
 * Keeps one Dialog and reuses it while the same activity calls show. A new dialog with a
 * three-bounce spinner is built when the activity differs. dismiss closes only a dialog that is
 * showing.
 */
package velredor.com.baselib.weiget;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;

import velredor.com.baselib.R;

import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.SpriteFactory;
import com.github.ybq.android.spinkit.Style;

/**
 * Loading dialog of one screen: show opens it once, dismiss closes it.
 */
public class WaitView {

    private Dialog dialog;

    public void show(Activity activity, boolean cancelable) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // A dialog built for another activity is replaced rather than reused, since its window
        // belongs to that activity.
        if (dialog == null || dialog.getOwnerActivity() != activity) {
            dialog = new Dialog(activity, R.style.LoadingDialog);
            dialog.setOwnerActivity(activity);
            dialog.setCanceledOnTouchOutside(false);
            SpinKitView spinKitView = new SpinKitView(activity);
            spinKitView.setIndeterminateDrawable(SpriteFactory.create(Style.THREE_BOUNCE));
            dialog.setContentView(spinKitView, new ViewGroup.LayoutParams(240, 80));
        }
        // Set on every call, so a reused dialog takes the latest flag.
        dialog.setCancelable(cancelable);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
