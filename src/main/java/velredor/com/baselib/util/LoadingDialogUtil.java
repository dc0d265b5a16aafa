/*
 * Shows at most one app-wide loading dialog at a time, held in a static field. showLoading builds
 * a dialog with the LoadingDialog theme that holds a three-bounce SpinKit animation;
 * dismissLoading closes it and clears the field, so the next show builds a fresh one. Both paths
 * run inside try/catch, so failures are printed or dropped rather than thrown to the caller.
 */
package velredor.com.baselib.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import velredor.com.baselib.R;

import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.SpriteFactory;
import com.github.ybq.android.spinkit.Style;
import com.github.ybq.android.spinkit.sprite.Sprite;

public class LoadingDialogUtil {

    private static Dialog loadingDialog;

    /**
     * Any exception is swallowed, including the one raised when no dialog exists, so calling this
     * with nothing on screen has no visible effect.
     */
    public static void dismissLoading() {
        try {
            loadingDialog.dismiss();
            loadingDialog = null;
        } catch (Exception ex) {

        }
    }

    public static void showLoading(Context context) {
        showLoadingDialog(context, R.style.LoadingDialog);
    }

    private static void showLoadingDialog(Context context, int themeId) {

        try {
            // A dialog closed by a touch outside it stays in the field but no longer reports
            // showing, so it is replaced rather than reused.
            if (null != loadingDialog && loadingDialog.isShowing()) {
                return;
            }
            loadingDialog = new Dialog(context, themeId);
            loadingDialog.setCanceledOnTouchOutside(true);
            SpinKitView spinKitView = new SpinKitView(context);
            Sprite sprite = SpriteFactory.create(Style.THREE_BOUNCE);
            spinKitView.setIndeterminateDrawable(sprite);
            // The animation box is 240 by 80 pixels, centered in the dialog window.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(240, 80);
            FrameLayout frameLayout = new FrameLayout(context);
            params.gravity = Gravity.CENTER;
            frameLayout.addView(spinKitView);
            loadingDialog.addContentView(frameLayout, params);
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
