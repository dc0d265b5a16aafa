/*
 * LoadSir empty-state callback for the device list that consumes reload taps and, on attach, wires
 * two entry points: a bind button that opens AddNearbyDeviceActivity, and a hint sentence whose
 * linked phrase posts a GoPage event for MeFragment and then opens NearByDeviceListActivity. Each
 * view is looked up by id and is skipped when the layout lacks it.
 */
package velredor.com.velredor.helper.loadview;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import velredor.com.velredor.R;
import velredor.com.velredor.event.page.GoPage;
import velredor.com.velredor.ui.activity.AddNearbyDeviceActivity;
import velredor.com.velredor.ui.activity.NearByDeviceListActivity;
import velredor.com.velredor.ui.fragment.MeFragment;

import com.kingja.loadsir.callback.Callback;

import org.greenrobot.eventbus.EventBus;

public class NearbyDeviceEmptyView extends Callback {
    @Override
    protected int onCreateView() {
        return R.layout.layout_empty_my_device;
    }

    @Override
    protected boolean onReloadEvent(Context context, View view) {
        return true;
    }


    @Override
    public void onAttach(Context context, View view) {
        super.onAttach(context, view);
        TextView viewById = view.findViewById(R.id.nearby_text);
        if(viewById != null){
            applyHintText(viewById);
        }
        TextView bindButton = view.findViewById(R.id.bind_button);
        if(bindButton != null){
            bindButton.setOnClickListener(v -> {
                context.startActivity(new Intent(context, AddNearbyDeviceActivity.class));
            });
        }
    }

    /**
     * Builds the hint as one SpannableString with hard-coded offsets. Characters 0–17 and 23 to
     * the end get the kg_text_comm color, and 18–22, the page name inside the second pair of
     * quotes, become a link drawn in kg_send_msg without underline. The string is 26 characters
     * long, so editing the text means recounting these offsets.
     */
    public void applyHintText(TextView view){
        String hintText = "提示：如需临时控制，可去到\"我\">\"附近的设备\"页面";
        SpannableString spannableString = new SpannableString(hintText);
        //设置字体颜色
        int color =  ContextCompat.getColor(view.getContext(), com.velredor.support.kg.R.color.kg_text_comm);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        spannableString.setSpan(colorSpan, 0, 18, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        Context context = view.getContext();
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // The GoPage event carries the fragment's simple class name; the list activity is
                // started right after it is posted.
                EventBus.getDefault().post(new GoPage(MeFragment.class.getSimpleName()));
                Intent intent = new Intent(context, NearByDeviceListActivity.class);
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(context,com.velredor.support.kg.R.color.kg_send_msg));
                ds.setUnderlineText(false);

            }
        };
        spannableString.setSpan(clickableSpan,18, 23, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(color),23,hintText.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        //需加入，不然无法点击
        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setText(spannableString);
    }
}
