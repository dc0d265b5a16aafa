/*
 * Pull-down header for the refresh library, labelled for device searching, showing an arrow or a
 * spinner, a status title and the time of the last search. The constructor fills any null label
 * from the library's strings, inflates the library's classic header layout, applies the styling
 * attributes and restores the last time. onStateChanged swaps the title and the arrow as the
 * refresh layout changes state, onFinish shows the outcome and stamps the time on success, and
 * setLastUpdateTime formats the time and persists it whenever preferences were opened.
 */
package velredor.com.velredor.ui.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.scwang.smart.drawable.ProgressDrawable;
import com.scwang.smart.refresh.classics.ArrowDrawable;
import com.scwang.smart.refresh.classics.ClassicsAbstract;
import com.scwang.smart.refresh.header.classics.R;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.layout.util.SmartUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SearchHeader extends ClassicsAbstract<SearchHeader> implements RefreshHeader {

    /**
     * Base of the preferences key; the constructor appends the host context's class name, so each
     * activity keeps its own time.
     */
    protected String lastUpdateKey = "LAST_UPDATE_TIME";
    /**
     * Controls whether timeView is shown; the srlEnableLastTime attribute can override it.
     */
    protected boolean enableLastTime = true;

    protected TextView timeView;
    protected DateFormat dateFormat;
    protected Date lastUpdateTime;
    protected SharedPreferences preferences;

    /**
     * These labels are static and read on each state change, so assigning one affects every
     * header, including ones already on screen.
     */
    public static String pullText = "下拉搜索设备";
    public static String refreshingText = "正在搜索...";
    public static String releaseText = "释放立即搜索...";

    public static String loadingText = "正在搜索...";
    public static String finishText = "搜索完成";
    public static String failedText = "搜索失败";
    public static String timeFormat = "上次搜索 M-d HH:mm";

    /**
     * Starts as null, so the first constructor fills it from the library's strings.
     */
    public static String twoLevelText = null;

    public SearchHeader(Context context) {
        this(context, null);
    }

    public SearchHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only null labels are replaced by resources. Because the defaults above are non-null,
        // they keep their values unless code sets them to null.
        if (pullText == null) pullText = context.getString(R.string.srl_header_pulling);
        if (refreshingText == null) refreshingText = context.getString(R.string.srl_header_refreshing);
        if (loadingText == null) loadingText = context.getString(R.string.srl_header_loading);
        if (releaseText == null) releaseText = context.getString(R.string.srl_header_release);
        if (finishText == null) finishText = context.getString(R.string.srl_header_finish);
        if (failedText == null) failedText = context.getString(R.string.srl_header_failed);
        if (timeFormat == null) timeFormat = context.getString(R.string.srl_header_update);
        if (twoLevelText == null) twoLevelText = context.getString(R.string.srl_header_secondary);

        // Inflating into this view attaches the layout's children, which is what lets the
        // findViewById calls below find them.
        View.inflate(context, R.layout.srl_classics_header, this);
        mArrowView = findViewById(R.id.srl_classics_arrow);
        mProgressView = findViewById(R.id.srl_classics_progress);
        mTitleText = findViewById(R.id.srl_classics_title);
        timeView = findViewById(R.id.srl_classics_update);
        timeView.setTextColor(0xff7c7c7c);

        // Built once from timeFormat, so changing timeFormat later does not affect headers that
        // already exist.
        dateFormat = new SimpleDateFormat(timeFormat, Locale.getDefault());

        View arrowView = mArrowView;
        View timeView = this.timeView;
        View progressView = mProgressView;

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ClassicsHeader);

        RelativeLayout.LayoutParams lpArrow = (RelativeLayout.LayoutParams) arrowView.getLayoutParams();
        RelativeLayout.LayoutParams lpProgress = (RelativeLayout.LayoutParams) progressView.getLayoutParams();
        LinearLayout.LayoutParams lpTime = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpTime.topMargin = ta.getDimensionPixelSize(R.styleable.ClassicsHeader_srlTextTimeMarginTop, SmartUtil.dp2px(0));
        // One margin value, 20dp by default, is assigned to both the arrow and the progress view.
        lpArrow.rightMargin = lpProgress.rightMargin = ta.getDimensionPixelSize(R.styleable.ClassicsHeader_srlDrawableMarginRight, SmartUtil.dp2px(20));
        lpArrow.width = ta.getLayoutDimension(R.styleable.ClassicsHeader_srlDrawableArrowSize, lpArrow.width);
        lpArrow.height = ta.getLayoutDimension(R.styleable.ClassicsHeader_srlDrawableArrowSize, lpArrow.height);
        lpProgress.width = ta.getLayoutDimension(R.styleable.ClassicsHeader_srlDrawableProgressSize, lpProgress.width);
        lpProgress.height = ta.getLayoutDimension(R.styleable.ClassicsHeader_srlDrawableProgressSize, lpProgress.height);
        // The general size is read after the arrow- and progress-specific sizes and falls back to
        // the value just set, so when present it overrides both; when absent, each dimension keeps
        // its earlier value.
        lpArrow.width = ta.getLayoutDimension(R.styleable.ClassicsHeader_srlDrawableSize, lpArrow.width);
        lpArrow.height = ta.getLayoutDimension(R.styleable.ClassicsHeader_srlDrawableSize, lpArrow.height);
        lpProgress.width = ta.getLayoutDimension(R.styleable.ClassicsHeader_srlDrawableSize, lpProgress.width);
        lpProgress.height = ta.getLayoutDimension(R.styleable.ClassicsHeader_srlDrawableSize, lpProgress.height);

        mFinishDuration = ta.getInt(R.styleable.ClassicsHeader_srlFinishDuration, mFinishDuration);
        enableLastTime = ta.getBoolean(R.styleable.ClassicsHeader_srlEnableLastTime, enableLastTime);
        // The attribute value must be a valid ordinal of SpinnerStyle, otherwise values indexing
        // throws.
        mSpinnerStyle = SpinnerStyle.values[ta.getInt(R.styleable.ClassicsHeader_srlClassicsSpinnerStyle, mSpinnerStyle.ordinal)];

        // Without a custom drawable, the library's arrow and spinner drawables are created in grey
        // and kept in the base fields.
        if (ta.hasValue(R.styleable.ClassicsHeader_srlDrawableArrow)) {
            mArrowView.setImageDrawable(ta.getDrawable(R.styleable.ClassicsHeader_srlDrawableArrow));
        } else {
            mArrowDrawable = new ArrowDrawable();
            mArrowDrawable.setColor(0xff666666);
            mArrowView.setImageDrawable(mArrowDrawable);
        }
        if (ta.hasValue(R.styleable.ClassicsHeader_srlDrawableProgress)) {
            mProgressView.setImageDrawable(ta.getDrawable(R.styleable.ClassicsHeader_srlDrawableProgress));
        } else {
            mProgressDrawable = new ProgressDrawable();
            mProgressDrawable.setColor(0xff666666);
            mProgressView.setImageDrawable(mProgressDrawable);
        }
        if (ta.hasValue(R.styleable.ClassicsHeader_srlTextSizeTitle)) {
            // The pixel unit matches the pixel size read from the attribute; the fallback 16 is
            // in sp.
            mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ta.getDimensionPixelSize(R.styleable.ClassicsHeader_srlTextSizeTitle, SmartUtil.dp2px(16)));
        } else {
            // Without the attribute the size is given in sp (16), whereas the branch above passes
            // pixels.
            mTitleText.setTextSize(16);
        }
        if (ta.hasValue(R.styleable.ClassicsHeader_srlTextSizeTime)) {
            this.timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ta.getDimensionPixelSize(R.styleable.ClassicsHeader_srlTextSizeTime, SmartUtil.dp2px(12)));
        } else {
            this.timeView.setTextSize(12);
        }
        if (ta.hasValue(R.styleable.ClassicsHeader_srlPrimaryColor)) {
            setPrimaryColor(ta.getColor(R.styleable.ClassicsHeader_srlPrimaryColor, 0));
        }
        if (ta.hasValue(R.styleable.ClassicsHeader_srlAccentColor)) {
            setAccentColor(ta.getColor(R.styleable.ClassicsHeader_srlAccentColor, 0));
        }
        ta.recycle();

        // Applied after the attributes are read, so the srlEnableLastTime override is respected.
        timeView.setVisibility(enableLastTime ? VISIBLE : GONE);
        timeView.setLayoutParams(lpTime);

        // The layout preview shows the refreshing label; at runtime the header starts with the
        // pull label.
        mTitleText.setText(isInEditMode() ? refreshingText : pullText);

        // In an activity that already holds fragments, the time is set to now and the constructor
        // returns before preferences are opened. preferences then stays null, so this header never
        // persists its time.
        try {
            if (context instanceof FragmentActivity) {
                FragmentManager manager = ((FragmentActivity) context).getSupportFragmentManager();
                if (manager != null) {
                    List<Fragment> fragments = manager.getFragments();
                    if (fragments != null && fragments.size() > 0) {
                        setLastUpdateTime(new Date());
                        return;
                    }
                }
            }
        } catch (Throwable e) {
            // Any failure while querying fragments falls through to the preferences path below.
            e.printStackTrace();
        }

        // For example, in an activity whose class name is a.b.Main the key becomes
        // LAST_UPDATE_TIMEa.b.Main.
        lastUpdateKey = lastUpdateKey + context.getClass().getName();
        preferences = context.getSharedPreferences("ClassicsHeader", Context.MODE_PRIVATE);
        // When nothing is stored yet, the current time is used, and setLastUpdateTime writes it
        // back straight away.
        setLastUpdateTime(new Date(preferences.getLong(lastUpdateKey, System.currentTimeMillis())));
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        View arrowView = mArrowView;
        View timeView = this.timeView;

        // None has no break and falls into PullDownToRefresh, so it restores the time view and
        // also resets the title and the arrow.
        switch (newState) {
            case None:
                timeView.setVisibility(enableLastTime ? VISIBLE : GONE);
            case PullDownToRefresh:
                mTitleText.setText(pullText);
                arrowView.setVisibility(VISIBLE);
                arrowView.animate().rotation(0);
                break;
            case Refreshing:
            case RefreshReleased:
                mTitleText.setText(refreshingText);
                arrowView.setVisibility(GONE);
                break;
            case ReleaseToRefresh:
                mTitleText.setText(releaseText);
                // The arrow turns 180 degrees while releasing would start a search; the pull and
                // two-level states turn it back to 0.
                arrowView.animate().rotation(180);
                break;
            case ReleaseToTwoLevel:
                mTitleText.setText(twoLevelText);
                arrowView.animate().rotation(0);
                break;
            case Loading:
                arrowView.setVisibility(GONE);
                // When the time is enabled it becomes INVISIBLE and keeps its space, so the header
                // does not shift while loading.
                timeView.setVisibility(enableLastTime ? INVISIBLE : GONE);
                mTitleText.setText(loadingText);
                break;
        }
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        if (success) {
            mTitleText.setText(finishText);
            // Every constructor path sets a time, so on success this stamps the current moment,
            // which is persisted when preferences exist.
            if (lastUpdateTime != null) {
                setLastUpdateTime(new Date());
            }
        } else {
            mTitleText.setText(failedText);
        }
        return super.onFinish(refreshLayout, success);
    }

    @Override
    public SearchHeader setAccentColor(int accentColor) {
        // Keeps the accent's RGB and forces alpha to 0xcc: for example, 0xff336699 becomes
        // 0xcc336699.
        timeView.setTextColor((0x00ffffff & accentColor) | 0xcc000000);
        super.setAccentColor(accentColor);
        return this;
    }

    /**
     * time must be non-null, since it is formatted and read with getTime. The text updates on
     * every call; apply saves in the background and only runs when preferences exist outside the
     * layout preview.
     */
    public SearchHeader setLastUpdateTime(Date time) {
        lastUpdateTime = time;
        timeView.setText(dateFormat.format(time));
        if (preferences != null && !isInEditMode()) {
            preferences.edit().putLong(lastUpdateKey, time.getTime()).apply();
        }
        return this;
    }
}
