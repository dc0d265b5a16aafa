/*
 * Builds a help page at runtime by adding question and answer text views to root_layout, picked by
 * the "key_problem_type" intent extra. onCreate closes the screen when the extra is empty.
 * Otherwise showProblemType routes one of three known keys to its add method and closes the screen
 * for any other key. Each add method appends title/body pairs in display order. Only the first
 * title in a section gets a 25dp top gap; later titles use 36dp to set them apart from the answer
 * above.
 */
package velredor.com.velredor.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import velredor.com.velredor.R;
import velredor.com.baselib.base.BaseActivity;
import velredor.com.baselib.util.AppUtils;

public class ProblemDetailActivity extends BaseActivity{

    private LinearLayout rootLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problem_detail);

        setTitle("问题详情");
        setToolbarBack(true);

        // The extra holds a type key, not display text; a missing or empty value ends the activity
        // before any view is created.
        String title = getIntent().getStringExtra("key_problem_type");
        if (TextUtils.isEmpty(title)) {
            finish();
            return;
        }

        showProblemType(title);
    }

    private void showProblemType(String type) {
        // rootLayout is only assigned here, so every add method must run after this lookup. The
        // empty check in onCreate keeps a null key away from the string switch, which would throw.
        rootLayout = (LinearLayout) find(R.id.root_layout);
        switch (type) {
            case "problem_setnet":
                addSetNetProblems();
                break;
            case "problem_device_use":
                addDeviceUseProblems();
                break;
            case "problem_app_use":
                addAppUseProblems();
                break;
            default:
                // An unknown key adds nothing and closes the page.
                finish();
                break;
        }
    }

    private void addSetNetProblems() {
        rootLayout.addView(createTitleView("设备离线了怎么办", AppUtils.dpToPxInt(25f)));
        rootLayout.addView(createBodyView("可能是由于网络不稳定造成，建议您将设备移动到WIFI信号好并且稳定的地方或多刷新几次。"));
        rootLayout.addView(createTitleView("如何实现多人控制同一台设备", AppUtils.dpToPxInt(36f)));
        rootLayout.addView(createBodyView("家里设备分享：扫描设备所属家庭成员的二维码或由家庭成员搜索账号直接添加加入到家庭中，来实现多人共享家庭设备。"));
        rootLayout.addView(createTitleView("更换路由器后，网络连接不上，怎么办", AppUtils.dpToPxInt(36f)));
        rootLayout.addView(createBodyView("更换路由器或更改路由器名称、密码后都需要重新配网。"));
    }

    private void addDeviceUseProblems() {
        rootLayout.addView(createTitleView("设备连不上网怎么办", AppUtils.dpToPxInt(25f)));
        rootLayout.addView(createBodyView("建议设备与路由器距离不要太远，wifi的名称和密码创建是英文字母+数字格式，名称和密码都不要包含特殊字符和汉字。"));

        rootLayout.addView(createTitleView("搜索不到设备怎么办", AppUtils.dpToPxInt(36f)));
        rootLayout.addView(createBodyView("1、设备距离路由器太远，建议将设备移动到靠近路由器的地方；\n2、设备未进入配网状态，检查确保设备进入配网状态。"));
    }

    private void addAppUseProblems() {
        rootLayout.addView(createTitleView("更新后，App还不断提示更新怎么办", AppUtils.dpToPxInt(25f)));
        rootLayout.addView(createBodyView("这有可能是您手机上安装包有缓存造成的，建议您卸载APP重新安装。"));
    }

    /**
     * margin is already in pixels (callers convert with AppUtils.dpToPxInt) and becomes the top
     * margin; the left margin is fixed at 18dp.
     */
    private TextView createTitleView(String text, int margin) {
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextColor(getResources().getColor(R.color.nickname));
        tv.setTextSize(13);
        LinearLayout.LayoutParams lp= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = AppUtils.dpToPxInt(18f);
        lp.topMargin = margin;
        tv.setLayoutParams(lp);

        return tv;
    }

    /**
     * Body views are MATCH_PARENT wide so long answers wrap inside the 19dp side margins, with a
     * 14dp gap under the title. Embedded "\n", as in the device search answer, starts a new line.
     */
    private TextView createBodyView(String text) {
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextColor(getResources().getColor(R.color.nickname));
        tv.setTextSize(11);
        LinearLayout.LayoutParams lp= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = AppUtils.dpToPxInt(19f);
        lp.rightMargin = AppUtils.dpToPxInt(19f);
        lp.topMargin = AppUtils.dpToPxInt(14f);
        tv.setLayoutParams(lp);
        return tv;
    }
}
