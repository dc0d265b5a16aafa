/*
 * Builds and shows AlertDialogs from settings collected by a Builder. The Builder fills one Params
 * object, build attaches the Activity, and a show method turns Params into either a standard
 * dialog or one inflated from a layout that may supply tv_title, tv_message, tv_negative and
 * tv_positive views. In layout-based dialogs, both button views go to the same click listener,
 * which gets the dialog and the standard button constant after dismissal is requested. Each show
 * method returns null without showing anything when no Activity was given.
 */
package velredor.com.baselib.weiget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.util.Consumer;

import velredor.com.baselib.R;
import velredor.com.baselib.util.ViewClickThrottle;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class DialogFactroy {
    /**
     * This object is shared with the Builder that created it, so later Builder setter calls still
     * change what this factory shows.
     */
    private Params params;

    private DialogFactroy(Params params) {
        this.params = params;
    }

    private DialogFactroy() {
    }

    /**
     * Uses the platform button row instead of layout views, so the one clickListener receives
     * BUTTON_POSITIVE or BUTTON_NEGATIVE and the framework dismisses the dialog.
     */
    public AlertDialog showDialog() {
        if (params.activity == null) return null;
        AlertDialog.Builder builder = new AlertDialog.Builder(params.activity, R.style.Translucent_NoTitle);
        builder.setMessage(params.message);
        builder.setPositiveButton(params.positiveString, params.clickListener);
        builder.setNegativeButton(params.negaString, params.clickListener);
        // A custom 20sp TextView with 40px padding replaces the default title, but only when a
        // title is set.
        if (!TextUtils.isEmpty(params.title)) {
            TextView titleView = new TextView(params.activity);
            titleView.setText(params.title);
            titleView.setTextSize(20);
            titleView.setPadding(40, 40, 40, 40);
            titleView.setTextColor(params.activity.getResources().getColor(R.color.black));
            builder.setCustomTitle(titleView);
        }
        return builder.show();
    }

    /**
     * The caller supplies the dialog style here. The title and message views stay visible even
     * when their text is empty, unlike in the single-argument overload.
     */
    public AlertDialog showNiceDialog(@LayoutRes int resId, @StyleRes int stye) {
        if (params.activity == null) return null;
        View view = LayoutInflater.from(params.activity).inflate(resId, null, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(params.activity, stye);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        TextView tv_title = view.findViewById(R.id.tv_title);
        if (tv_title != null) {
            tv_title.setText(params.title);
        }
        TextView tv_message = view.findViewById(R.id.tv_message);
        if (tv_message != null) {
            tv_message.setText(params.message);
        }
        // Empty labels fall back to defaults that are written back into params, so the defaults
        // persist for later calls on this factory.
        if (TextUtils.isEmpty(params.negaString)) {
            params.negaString = "取消";
        }

        if (TextUtils.isEmpty(params.positiveString)) {
            params.positiveString = "确定";
        }
        TextView tv_neactTive = view.findViewById(R.id.tv_negative);
        buttonSet(dialog, tv_neactTive, Dialog.BUTTON_NEGATIVE, params.negaString);

        TextView tv_positive = view.findViewById(R.id.tv_positive);
        buttonSet(dialog, tv_positive, Dialog.BUTTON_POSITIVE, params.positiveString);

        // The consumer runs before the Kotlin function, and both run before show, so they can
        // adjust the inflated views before the dialog appears.
        if (params.consumer != null) {
            params.consumer.accept(view);
        }

        if (params.function != null) {
            params.function.invoke(dialog, view);
        }

        dialog.show();
        return dialog;
    }

    public AlertDialog showNiceDialog(@LayoutRes int resId) {
        if (params.activity == null) return null;
        View view = LayoutInflater.from(params.activity).inflate(resId, null, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(params.activity, R.style.Translucent_NoTitle_NoBackground);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        TextView tv_title = view.findViewById(R.id.tv_title);
        if (tv_title != null) {
            // An empty or null title sets the view to GONE, which removes its space from the
            // layout.
            if(TextUtils.isEmpty(params.title)) {
                tv_title.setVisibility(View.GONE);
            }
            tv_title.setText(params.title);
        }
        TextView tv_message = view.findViewById(R.id.tv_message);
        if (tv_message != null) {
            if(TextUtils.isEmpty(params.message)) {
                tv_message.setVisibility(View.GONE);
            }
            tv_message.setText(params.message);
        }
        if (TextUtils.isEmpty(params.negaString)) {
            params.negaString = "取消";
        }

        if (TextUtils.isEmpty(params.positiveString)) {
            params.positiveString = "确定";
        }
        TextView tv_neactTive = view.findViewById(R.id.tv_negative);
        buttonSet(dialog, tv_neactTive, Dialog.BUTTON_NEGATIVE, params.negaString);

        TextView tv_positive = view.findViewById(R.id.tv_positive);
        buttonSet(dialog, tv_positive, Dialog.BUTTON_POSITIVE, params.positiveString);

        if (params.consumer != null) {
            params.consumer.accept(view);
        }

        if (params.function != null) {
            params.function.invoke(dialog, view);
        }

        dialog.show();
        return dialog;
    }

    /**
     * Uses a fixed negative label and params.ok for the positive button. It ignores
     * positiveString, negaString and both content handlers.
     */
    public AlertDialog showOkDialog(@LayoutRes int resId) {
        if (params.activity == null) return null;
        View view = LayoutInflater.from(params.activity).inflate(resId, null, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(params.activity, R.style.Translucent_NoTitle_NoBackground);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        TextView tv_title = view.findViewById(R.id.tv_title);
        if (tv_title != null) {
            if(TextUtils.isEmpty(params.title)) {
                tv_title.setVisibility(View.GONE);
            }
            tv_title.setText(params.title);
        }
        TextView tv_message = view.findViewById(R.id.tv_message);
        if (tv_message != null) {
            if(TextUtils.isEmpty(params.message)) {
                tv_message.setVisibility(View.GONE);
            }
            tv_message.setText(params.message);
        }
        TextView tv_neactTive = view.findViewById(R.id.tv_negative);
        buttonSet(dialog, tv_neactTive, Dialog.BUTTON_NEGATIVE, "关闭");

        TextView tv_positive = view.findViewById(R.id.tv_positive);
        buttonSet(dialog, tv_positive, Dialog.BUTTON_POSITIVE, params.ok);
        dialog.show();
        return dialog;
    }

    /**
     * A view missing from the layout is skipped. Without a clickListener the button gets its text
     * but no click handler, so tapping it does not close the dialog.
     */
    private void buttonSet(AlertDialog dialog, TextView btn, int btnId, String str) {

        if (btn == null) return;

        btn.setText(str);
        if (params.clickListener != null) {
            // Clicks pass through ViewClickThrottle, and the dialog's dismissal is requested
            // before the listener runs.
            new ViewClickThrottle(btn).setOnClickListener(viewClick -> {
                dialog.dismiss();
                params.clickListener.onClick(dialog, btnId);
            });
        }
    }

    /**
     * Always replaces any custom positive label with the default before showing the standard
     * dialog; the negative button stays.
     */
    public AlertDialog showPromptDialog() {
        params.positiveString = "确定";
        return showDialog();
    }

    /**
     * The positive, negative and ok labels start non-empty, while message, title and both
     * callbacks start null.
     */
    private static class Params {
        Consumer<View> consumer;

        Activity activity;
        DialogInterface.OnClickListener clickListener;

        String ok = "我知道了";
        String message;
        String title;
        String positiveString = "确定";
        String negaString = "取消";

        Function2<Dialog, View, Unit> function;
    }

    public static class Builder {
        private Params params;

        public Builder() {
            params = new Params();
        }

        public Builder setTitle(String title) {
            params.title = title;
            return this;
        }

        public Builder setMessage(String msg) {
            params.message = msg;
            return this;
        }

        public Builder setPositiveString(String str) {
            params.positiveString = str;
            return this;
        }

        public Builder setNegaString(String str) {
            params.negaString = str;
            return this;
        }

        public Builder setClickListener(DialogInterface.OnClickListener listener) {
            params.clickListener = listener;
            return this;
        }

        public Builder setContentViewHandler(Consumer<View> consumer) {
            params.consumer = consumer;
            return this;
        }

        /**
         * This overload takes a Kotlin function that also receives the created dialog, unlike the
         * Consumer form, which gets only the inflated view.
         */
        public Builder setContentViewHandler(Function2<Dialog, View, Unit> function) {
            params.function = function;
            return this;
        }

        /**
         * Sets the Activity last and hands this Builder's params object itself to the factory,
         * without copying it.
         */
        public DialogFactroy build(Activity context) {
            params.activity = context;
            return new DialogFactroy(params);
        }
    }

}
