/*
 * A RelativeLayout whose background is a TransformersTipDrawable built from the same XML
 * attributes and attached to this layout before it is set as the background. There is no
 * single-argument constructor, so an AttributeSet must be supplied.
 */
package velredor.com.velredor.ui.view.transformerstip.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import velredor.com.velredor.ui.view.transformerstip.TransformersTipDrawable;

public class TransformersTipRelativeLayout extends RelativeLayout {
    public TransformersTipRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TransformersTipRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TransformersTipDrawable drawable = new TransformersTipDrawable(context, attrs);
        drawable.attachTo(this);
        setBackground(drawable);
    }
}
