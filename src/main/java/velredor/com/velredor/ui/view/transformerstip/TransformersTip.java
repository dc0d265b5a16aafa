package velredor.com.velredor.ui.view.transformerstip;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A tip (small menu) shown under an anchor view: the subclass fills the inflated layout in
 * initView. Offsets are in dp; the tip is aligned to the anchor's end and drawn on a rounded
 * background of the given colour.
 */
public abstract class TransformersTip {
    private final View anchorView;
    private final PopupWindow popupWindow;
    private final View contentView;
    private final GradientDrawable background = new GradientDrawable();
    private int tipGravity = Gravity.END;
    private int offsetX;
    private int offsetY;

    public TransformersTip(View anchorView, int layoutRes) {
        this.anchorView = anchorView;
        Context context = anchorView.getContext();
        // Inflated without a parent, so the root's layout params from XML are dropped; the popup
        // wraps its content.
        contentView = LayoutInflater.from(context).inflate(layoutRes, null);
        background.setCornerRadius(dp(4));
        background.setColor(0xffffffff);
        // Replaces any background the layout declares.
        contentView.setBackground(background);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Runs inside this constructor, before the subclass's own field initialisers, so initView
        // must not rely on them.
        initView(contentView);
    }

    protected abstract void initView(View rootView);

    public TransformersTip setTipGravity(int tipGravity) {
        this.tipGravity = tipGravity;
        return this;
    }

    public TransformersTip setOffsetX(int offsetXDp) {
        // Converted when set, with the anchor's density: 8 dp at density 2.0 gives 16 px.
        this.offsetX = dp(offsetXDp);
        return this;
    }

    public TransformersTip setOffsetY(int offsetYDp) {
        this.offsetY = dp(offsetYDp);
        return this;
    }

    public TransformersTip setBackgroundColor(int color) {
        background.setColor(color);
        return this;
    }

    public TransformersTip setOutsideDismiss(boolean dismiss) {
        popupWindow.setOutsideTouchable(dismiss);
        return this;
    }

    /**
     * With back dismiss on, the back key closes the tip; off, the key is swallowed while it shows.
     */
    public TransformersTip setBackDismiss(boolean dismiss) {
        contentView.setFocusableInTouchMode(true);
        contentView.setOnKeyListener((v, keyCode, event) -> {
            // Acting only on ACTION_UP means one press dismisses once.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && dismiss) {
                dismissTip();
            }
            // Every back event is consumed, so while the tip has focus back never reaches the
            // screen below, even with dismissing off.
            return keyCode == KeyEvent.KEYCODE_BACK;
        });
        return this;
    }

    public TransformersTip show() {
        popupWindow.showAsDropDown(anchorView, offsetX, offsetY,
                (tipGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == 0 ? Gravity.END : tipGravity);
        return this;
    }

    public void dismissTip() {
        popupWindow.dismiss();
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    private int dp(float value) {
        // Adding 0.5 rounds positive values to the nearest pixel: 5 dp at 1.5 gives 7.5 + 0.5,
        // which is 8. Negative offsets truncate toward zero instead.
        return (int) (value * anchorView.getResources().getDisplayMetrics().density + 0.5f);
    }
}
