package velredor.com.velredor.ui.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.scwang.smartrefresh.layout.R;
import com.scwang.smartrefresh.layout.a.f_2;
import com.scwang.smartrefresh.layout.a.i_2;
import com.scwang.smartrefresh.layout.b.b;
import com.scwang.smartrefresh.layout.b.c;
import com.scwang.smartrefresh.layout.internal.InternalClassics;
import com.scwang.smartrefresh.layout.internal.a;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Pull-down header whose texts speak of device search; the last-search time is kept per activity
 * class.
 */
public class SearchHeader extends InternalClassics<SearchHeader> implements f_2 {

    protected String lastUpdateKey = "LAST_UPDATE_TIME";
    protected boolean enableLastTime = true;

    protected TextView timeView;
    protected DateFormat dateFormat;
    protected Date lastUpdateTime;
    protected SharedPreferences preferences;

    /**
     * These texts are static, so a change affects every instance. They are non-null to start, so
     * the resource fallbacks below only apply when a caller sets one to null; twoLevelText starts
     * null and is filled on first construction.
     */
    public static String pullText = "下拉搜索设备";
    public static String refreshingText = "正在搜索...";
    public static String releaseText = "释放立即搜索...";

    public static String loadingText = "正在搜索...";
    public static String finishText = "搜索完成";
    public static String failedText = "搜索失败";
    public static String timeFormat = "上次搜索 M-d HH:mm";

    public static String twoLevelText = null;

    public SearchHeader(Context context) {
        this(context, null);
    }

    public SearchHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (pullText == null) pullText = context.getString(R.string.srl_header_pulling);
        if (refreshingText == null) refreshingText = context.getString(R.string.srl_header_refreshing);
        if (loadingText == null) loadingText = context.getString(R.string.srl_header_loading);
        if (releaseText == null) releaseText = context.getString(R.string.srl_header_release);
        if (finishText == null) finishText = context.getString(R.string.srl_header_finish);
        if (failedText == null) failedText = context.getString(R.string.srl_header_failed);
        if (timeFormat == null) timeFormat = context.getString(R.string.srl_header_update);
        if (twoLevelText == null) twoLevelText = context.getString(R.string.srl_header_secondary);

        timeView = new TextView(context);
        timeView.setTextColor(0xff7c7c7c);

        dateFormat = new SimpleDateFormat(timeFormat, Locale.getDefault());

        // These locals only alias inherited fields under readable names.
        View arrowView = d;
        View timeView = this.timeView;
        View progressView = e;
        ViewGroup layout = f;

        com.scwang.smartrefresh.layout.d.b density = new com.scwang.smartrefresh.layout.d.b();
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ClassicsHeader);

        RelativeLayout.LayoutParams lpArrow = (RelativeLayout.LayoutParams) arrowView.getLayoutParams();
        RelativeLayout.LayoutParams lpProgress = (RelativeLayout.LayoutParams) progressView.getLayoutParams();
        // -2 is WRAP_CONTENT for both width and height.
        LinearLayout.LayoutParams lpTime = new LinearLayout.LayoutParams(-2, -2);
        lpTime.topMargin = ta.getDimensionPixelSize(R.styleable.ClassicsHeader_srlTextTimeMarginTop, density.a(0));
        lpArrow.rightMargin = lpProgress.rightMargin = ta.getDimensionPixelSize(R.styleable.ClassicsFooter_srlDrawableMarginRight, density.a(20));
        lpArrow.width = ta.getLayoutDimension(R.styleable.ClassicsHeader_srlDrawableArrowSize, lpArrow.width);
        lpArrow.height = ta.getLayoutDimension(R.styleable.ClassicsHeader_srlDrawableArrowSize, lpArrow.height);
        lpProgress.width = ta.getLayoutDimension(R.styleable.ClassicsHeader_srlDrawableProgressSize, lpProgress.width);
        lpProgress.height = ta.getLayoutDimension(R.styleable.ClassicsHeader_srlDrawableProgressSize, lpProgress.height);
        // The general drawable size is read after the per-view sizes, so when both are set it
        // wins.
        lpArrow.width = ta.getLayoutDimension(R.styleable.ClassicsHeader_srlDrawableSize, lpArrow.width);
        lpArrow.height = ta.getLayoutDimension(R.styleable.ClassicsHeader_srlDrawableSize, lpArrow.height);
        lpProgress.width = ta.getLayoutDimension(R.styleable.ClassicsHeader_srlDrawableSize, lpProgress.width);
        lpProgress.height = ta.getLayoutDimension(R.styleable.ClassicsHeader_srlDrawableSize, lpProgress.height);

        p = ta.getInt(R.styleable.ClassicsHeader_srlFinishDuration, p);
        enableLastTime = ta.getBoolean(R.styleable.ClassicsHeader_srlEnableLastTime, enableLastTime);
        // The attribute value must be a valid ordinal of c, otherwise values() indexing throws.
        b_3 = c.values()[ta.getInt(R.styleable.ClassicsHeader_srlClassicsSpinnerStyle, b_3.ordinal())];

        if (ta.hasValue(R.styleable.ClassicsHeader_srlDrawableArrow)) {
            d.setImageDrawable(ta.getDrawable(R.styleable.ClassicsHeader_srlDrawableArrow));
        } else {
            h = new a();
            h.a(0xff666666);
            d.setImageDrawable(h);
        }
        if (ta.hasValue(R.styleable.ClassicsHeader_srlDrawableProgress)) {
            e.setImageDrawable(ta.getDrawable(R.styleable.ClassicsHeader_srlDrawableProgress));
        } else {
            l = new com.scwang.smartrefresh.layout.internal.c();
            l.a(0xff666666);
            e.setImageDrawable(l);
        }
        if (ta.hasValue(R.styleable.ClassicsHeader_srlTextSizeTitle)) {
            // Unit 0 is pixels, matching the pixel size read from the attribute; the fallback 16
            // is in sp.
            c_3.setTextSize(0, ta.getDimensionPixelSize(R.styleable.ClassicsHeader_srlTextSizeTitle, com.scwang.smartrefresh.layout.d.b.b(16)));
        } else {
            c_3.setTextSize(16);
        }
        if (ta.hasValue(R.styleable.ClassicsHeader_srlTextSizeTime)) {
            this.timeView.setTextSize(0, ta.getDimensionPixelSize(R.styleable.ClassicsHeader_srlTextSizeTime, com.scwang.smartrefresh.layout.d.b.b(12)));
        } else {
            this.timeView.setTextSize(12);
        }
        if (ta.hasValue(R.styleable.ClassicsHeader_srlPrimaryColor)) {
            t(ta.getColor(R.styleable.ClassicsHeader_srlPrimaryColor, 0));
        }
        if (ta.hasValue(R.styleable.ClassicsHeader_srlAccentColor)) {
            s(ta.getColor(R.styleable.ClassicsHeader_srlAccentColor, 0));
        }
        ta.recycle();

        timeView.setId(4);
        timeView.setVisibility(enableLastTime ? VISIBLE : GONE);
        layout.addView(timeView, lpTime);

        // In the layout editor the refreshing text is shown so the header is visible in preview.
        c_3.setText(isInEditMode() ? refreshingText : pullText);

        try {
            if (context instanceof FragmentActivity) {
                FragmentManager manager = ((FragmentActivity) context).getSupportFragmentManager();
                if (manager != null) {
                    List<Fragment> fragments = manager.getFragments();
                    // With fragments present, the time is set to now and the method returns before
                    // preferences is set, so this header never stores its time.
                    if (fragments != null && fragments.size() > 0) {
                        setLastUpdateTime(new Date());
                        return;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Key is "LAST_UPDATE_TIME" plus the activity class name, e.g.
        // "LAST_UPDATE_TIMEcom.x.MainActivity". With no stored value the time shown is now.
        lastUpdateKey = lastUpdateKey + context.getClass().getName();
        preferences = context.getSharedPreferences("ClassicsHeader", Context.MODE_PRIVATE);
        setLastUpdateTime(new Date(preferences.getLong(lastUpdateKey, System.currentTimeMillis())));
    }

    @Override
    public void a(i_2 refreshLayout, b oldState, b newState) {
        View arrowView = d;
        View timeView = this.timeView;

        switch (newState) {
            // Falls through on purpose: None restores the time line and then shows the same pull
            // text as PullDownToRefresh.
            case None:
                timeView.setVisibility(enableLastTime ? VISIBLE : GONE);
            case PullDownToRefresh:
                c_3.setText(pullText);
                arrowView.setVisibility(VISIBLE);
                arrowView.animate().rotation(0);
                break;
            case Refreshing:
            case RefreshReleased:
                c_3.setText(refreshingText);
                arrowView.setVisibility(GONE);
                break;
            case ReleaseToRefresh:
                c_3.setText(releaseText);
                arrowView.animate().rotation(180);
                break;
            case ReleaseToTwoLevel:
                c_3.setText(twoLevelText);
                arrowView.animate().rotation(0);
                break;
            case Loading:
                arrowView.setVisibility(GONE);
                // INVISIBLE keeps the time line's space so the header height does not jump while
                // loading.
                timeView.setVisibility(enableLastTime ? INVISIBLE : GONE);
                c_3.setText(loadingText);
                break;
        }
    }

    @Override
    public int h(i_2 refreshLayout, boolean success) {
        if (success) {
            c_3.setText(finishText);
            if (lastUpdateTime != null) {
                // Only a successful search moves the last-search time forward.
                setLastUpdateTime(new Date());
            }
        } else {
            c_3.setText(failedText);
        }
        return super.h(refreshLayout, success);
    }

    @Override
    public SearchHeader s(int accentColor) {
        // Keeps the accent RGB but forces alpha to 0xcc, e.g. 0xff336699 becomes 0xcc336699.
        timeView.setTextColor((0x00ffffff & accentColor) | 0xcc000000);
        super.s(accentColor);
        return this;
    }

    public SearchHeader setLastUpdateTime(Date time) {
        lastUpdateTime = time;
        timeView.setText(dateFormat.format(time));
        if (preferences != null && !isInEditMode()) {
            preferences.edit().putLong(lastUpdateKey, time.getTime()).apply();
        }
        return this;
    }
}
