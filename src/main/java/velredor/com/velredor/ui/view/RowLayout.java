/*
 * Builds a settings-style row entirely in code: a 17sp title inset 20dp from the left, and an
 * arrow icon pinned to the right edge with an 18dp inset. All three constructors funnel into the
 * three-argument one, which stores the context and creates both children, so the title view exists
 * before any setter runs. Callers then set the title text, optionally with a left icon given
 * either as an ordinary drawable resource or as a vector drawable, and can reach the title view
 * directly for further styling.
 */
package velredor.com.velredor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import velredor.com.velredor.R;
import velredor.com.baselib.base.BaseApp;
import velredor.com.baselib.util.AppUtils;

public class RowLayout extends RelativeLayout {
    /**
     * Held so initViews can build the children; it is assigned before initViews is called.
     */
    private Context context;

    private TextView titleView;
    private ImageView arrowView;

    public RowLayout(Context context) {
        this(context, null);
    }

    public RowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        initViews();
    }

    private void initViews () {
        // titleView
        titleView = new TextView(context);
        // The id lets the title be looked up with findViewById and used as an anchor by
        // RelativeLayout rules.
        titleView.setId(R.id.title_tv);
        titleView.setTextSize(17);
        titleView.setTextColor(context.getResources().getColor(R.color.nickname));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Only a left margin is set and no alignment rule is added, so the title sits at the
        // top-left of the row, 20dp in.
        params.setMargins(AppUtils.dpToPxInt(20), 0, 0, 0);
        titleView.setLayoutParams(params);
        addView(titleView);

        // arrowView
        arrowView = new ImageView(context);
        RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        arrowParams.setMargins(0, 0, AppUtils.dpToPxInt(18), 0);
        // Right-aligned with an 18dp right margin; the arrow has no vertical rule either, so it
        // also sits at the top.
        arrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        arrowView.setLayoutParams(arrowParams);
        arrowView.setImageResource(R.drawable.vd_right_arrow);
        addView(arrowView);
    }

    /**
     * The intrinsic-bounds variant sizes the drawable to its own dimensions, so no setBounds call
     * is needed here, unlike the vector path below.
     */
    private void setLeftDrawable (TextView textView, int drawableId) {
        textView.setCompoundDrawablePadding(AppUtils.dpToPxInt(25)); //设置图片和text之间的间距
        textView.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
    }

    /**
     * setCompoundDrawables uses whatever bounds the drawable already has, which is why the bounds
     * are set to the intrinsic size first. The resources come from the application instance rather
     * than from this view's context.
     */
    private void setLeftVectorDrawable (TextView textView, int drawableId) {
        VectorDrawableCompat drawable = VectorDrawableCompat.create(BaseApp.getInstance().getResources(), drawableId, null);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        textView.setCompoundDrawables(drawable, null, null, null); //设置到控件中
        textView.setCompoundDrawablePadding(AppUtils.dpToPxInt(25)); //设置图片和text之间的间距
    }

    /**
     * The left icon replaces any earlier one and shares the 25dp gap to the text with the vector
     * variant.
     */
    public void setTitleWithDrawable (String title, int drawableId) {
        titleView.setText(title);
        setLeftDrawable(titleView, drawableId);
    }

    public void setTitle (String title) {
        titleView.setText(title);
    }

    public void setTitleWithVectorDrawable (String title, int drawableId) {
        titleView.setText(title);
        setLeftVectorDrawable(titleView, drawableId);
    }

    /**
     * Exposes the title view so callers can restyle it beyond what the setters offer.
     */
    public TextView getTextView () {
        return titleView;
    }
}
