package velredor.com.velredor.ui.view.transformerstip;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Background of the tip layouts: a white rounded rectangle that keeps the attached view's
 * content clear of its corners.
 */
public class TransformersTipDrawable extends GradientDrawable {
    private final int radius;

    public TransformersTipDrawable(Context context, AttributeSet attrs) {
        // 4 dp rounded as in TransformersTip, e.g. 6 px at density 1.5.
        radius = (int) (4 * context.getResources().getDisplayMetrics().density + 0.5f);
        setCornerRadius(radius);
        setColor(0xffffffff);
    }

    /**
     * Pads the view by the corner radius where it has no padding of its own.
     */
    public void attachTo(View view) {
        // Each side gets at least the radius, and larger padding stays. With radius 6, paddingLeft
        // 4 becomes 6 and paddingTop 12 stays 12.
        view.setPadding(Math.max(view.getPaddingLeft(), radius), Math.max(view.getPaddingTop(), radius),
                Math.max(view.getPaddingRight(), radius), Math.max(view.getPaddingBottom(), radius));
    }
}
