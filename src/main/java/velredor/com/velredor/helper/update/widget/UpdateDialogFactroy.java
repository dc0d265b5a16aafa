/*
 * Builds and shows AlertDialogs for app-update prompts and general confirmations, all driven by
 * one set of options. The nested Builder fills a private Params object, and build(activity)
 * attaches the activity and hands that same object to a new factory, so every show method reads
 * whatever the builder set. Custom-layout dialogs inflate a layout, fill any views found under the
 * fixed ids, and wire buttons through buttonSet. They then pass the root view to the optional
 * consumer and function hooks before showing, so the hooks can override what was filled in. Each
 * show call creates a new dialog, and some return null when no activity was given.
 */
package velredor.com.velredor.helper.update.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.util.Consumer;

import velredor.com.velredor.R;
import velredor.com.velredor.helper.update.net.model.ChannelVersion;
import velredor.com.baselib.util.ViewClickThrottle;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class UpdateDialogFactroy {
    /**
     * Options read by every show method, set by the private constructor that Builder.build calls;
     * the factory holds the builder's own object, not a copy.
     */
    private Params params;

    /**
     * Sets the label and, only when a click listener was given, attaches a click handler through a
     * ViewClickThrottle wrapping the button. A null button (the layout lacks that id) is skipped.
     * With no listener, the button shows its text but no handler is set on it here.
     */
    private void buttonSet(final AlertDialog dialog, TextView button, final int which, String buttonString) {
        if (button == null) {
            return;
        }
        button.setText(buttonString);
        if (params.clickListener != null) {
            ViewClickThrottle mClickThrottle = new ViewClickThrottle(button);
            mClickThrottle.setOnClickListener(v -> {
                // Dismisses before calling the listener, so the listener sees a closed dialog and
                // can open another one.
                dialog.dismiss();
                params.clickListener.onClick(dialog, which);
            });
        }
    }

    /**
     * 基础dialog
     */
    public AlertDialog showDialog() {
        // Without an activity no dialog can be built, so callers get null and must handle it.
        if (params.activity == null) {
            return null;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(params.activity, R.style.Translucent_NoTitle);
        dialog.setMessage(params.message);
        // One listener serves both buttons; it tells them apart by the which argument
        // (BUTTON_POSITIVE or BUTTON_NEGATIVE). Builder buttons also dismiss the dialog on their
        // own.
        dialog.setPositiveButton(params.positiveString, params.clickListener);
        dialog.setNegativeButton(params.negaString, params.clickListener);
        // A custom title view is added only for a non-empty title, so an empty title leaves the
        // dialog with no title area under this NoTitle style.
        if (!TextUtils.isEmpty(params.title)) {
            TextView title = new TextView(params.activity);
            title.setText(params.title);
            title.setTextSize(20);
            title.setPadding(40, 40, 40, 40);
            title.setTextColor(params.activity.getResources().getColor(R.color.black));
            dialog.setCustomTitle(title);
        }
        // AlertDialog.Builder.show creates and shows the dialog in one step and returns it.
        return dialog.show();
    }

    /**
     * 完全自定义dialog
     */
    public AlertDialog showNiceDialog(int resId) {
        if (params.activity == null) {
            return null;
        }
        // Inflating with a null parent means layout params on the layout's root element are not
        // applied; the dialog gives the view its size.
        View rootView = LayoutInflater.from(params.activity).inflate(resId, null, false);
        AlertDialog.Builder dialog = new AlertDialog.Builder(params.activity, R.style.Translucent_NoTitle_NoBackground);
        dialog.setView(rootView);

        // The dialog is created before it is shown so buttonSet and the hooks can hold the
        // instance they will dismiss.
        final AlertDialog dialog1 = dialog.create();
        // Each lookup is null-checked, so a layout may leave out any of the title, message or
        // button ids.
        TextView title = (TextView) rootView.findViewById(R.id.tv_title);
        if (title != null) {
            title.setText(params.title);
        }
        TextView msg = (TextView) rootView.findViewById(R.id.tv_message);
        if (msg != null) {
            msg.setText(params.message);
        }
        // Empty labels are replaced with the defaults and written back into the shared params, so
        // later calls on the same factory also see the defaults.
        if (TextUtils.isEmpty(params.negaString)) {
            params.negaString = "取消";
        }
        if (TextUtils.isEmpty(params.positiveString)) {
            params.positiveString = "确定";
        }
        TextView negBtn = (TextView) rootView.findViewById(R.id.tv_negative);
        buttonSet(dialog1, negBtn, DialogInterface.BUTTON_NEGATIVE, params.negaString);
        TextView posBtn = (TextView) rootView.findViewById(R.id.tv_positive);
        buttonSet(dialog1, posBtn, DialogInterface.BUTTON_POSITIVE, params.positiveString);

        // The hooks run after the standard fill, so they can replace text or listeners set above.
        // The consumer runs before the function.
        if (params.consumer != null) {
            params.consumer.accept(rootView);
        }
        if (params.function != null) {
            params.function.invoke(dialog1, rootView);
        }
        dialog1.show();
        return dialog1;
    }

    /**
     * Same steps as showNiceDialog(resId), but uses the caller's style instead of the fixed
     * translucent one.
     */
    public AlertDialog showNiceDialog(int resId, int style) {
        if (params.activity == null) {
            return null;
        }
        View rootView = LayoutInflater.from(params.activity).inflate(resId, null, false);
        AlertDialog.Builder dialog = new AlertDialog.Builder(params.activity, style);
        dialog.setView(rootView);

        final AlertDialog dialog1 = dialog.create();
        TextView title = (TextView) rootView.findViewById(R.id.tv_title);
        if (title != null) {
            title.setText(params.title);
        }
        TextView msg = (TextView) rootView.findViewById(R.id.tv_message);
        if (msg != null) {
            msg.setText(params.message);
        }
        if (TextUtils.isEmpty(params.negaString)) {
            params.negaString = "取消";
        }
        if (TextUtils.isEmpty(params.positiveString)) {
            params.positiveString = "确定";
        }
        TextView negBtn = (TextView) rootView.findViewById(R.id.tv_negative);
        buttonSet(dialog1, negBtn, DialogInterface.BUTTON_NEGATIVE, params.negaString);
        TextView posBtn = (TextView) rootView.findViewById(R.id.tv_positive);
        buttonSet(dialog1, posBtn, DialogInterface.BUTTON_POSITIVE, params.positiveString);

        if (params.consumer != null) {
            params.consumer.accept(rootView);
        }
        if (params.function != null) {
            params.function.invoke(dialog1, rootView);
        }
        dialog1.show();
        return dialog1;
    }

    /**
     * 完全自定义dialog
     */
    public AlertDialog showOkDialog(int resId) {
        // Single-button variant: the ok label goes on the tv_negative view and is reported as
        // BUTTON_NEGATIVE. No positive button is wired and neither hook is called.
        if (params.activity == null) {
            return null;
        }
        View rootView = LayoutInflater.from(params.activity).inflate(resId, null, false);
        AlertDialog.Builder dialog = new AlertDialog.Builder(params.activity, R.style.Translucent_NoTitle_NoBackground);
        dialog.setView(rootView);

        final AlertDialog dialog1 = dialog.create();
        TextView title = (TextView) rootView.findViewById(R.id.tv_title);
        if (title != null) {
            title.setText(params.title);
        }
        TextView msg = (TextView) rootView.findViewById(R.id.tv_message);
        if (msg != null) {
            msg.setText(params.message);
        }
        TextView negBtn = (TextView) rootView.findViewById(R.id.tv_negative);
        buttonSet(dialog1, negBtn, DialogInterface.BUTTON_NEGATIVE, params.ok);
        dialog1.show();
        return dialog1;
    }

    /**
     * 提示dialog
     */
    public AlertDialog showPromptDialog() {
        // Replaces the positive label with the fixed text and then delegates to showDialog. The
        // negative label stays as the builder set it.
        params.positiveString = "确定";
        return showDialog();
    }

    /**
     * 显示通知安装对话框
     */
    public AlertDialog showUpdateInstallDialog(ChannelVersion ChannelVersion) {
        // A null version returns null before anything is inflated.
        if (ChannelVersion == null) {
            return null;
        }
        // The layout is fixed, and the title and positive label are fixed text, so only the hooks
        // can change them.
        View rootView = LayoutInflater.from(params.activity).inflate(R.layout.app_update_dialog, null, false);
        AlertDialog.Builder dialog = new AlertDialog.Builder(params.activity, R.style.Translucent_NoTitle_NoBackground);
        dialog.setView(rootView);

        final AlertDialog dialog1 = dialog.create();
        TextView title = (TextView) rootView.findViewById(R.id.tv_title);
        if (title != null) {
            title.setText("新版本下载完成");
        }
        TextView subtitle = (TextView) rootView.findViewById(R.id.tv_subtitle);
        if (subtitle != null) {
            // For example, a version of "2.1.0" shows as "V2.1.0".
            subtitle.setText("V" + ChannelVersion.getVersion());
        }
        TextView msg = (TextView) rootView.findViewById(R.id.tv_message);
        if (msg != null) {
            msg.setText(ChannelVersion.getUpdateInfo());
        }
        // The negative view is wired directly rather than through buttonSet, so its label comes
        // from the layout. On click it dismisses the dialog and then reports BUTTON_NEGATIVE to
        // the listener.
        rootView.findViewById(R.id.tv_negative).setOnClickListener(v -> {
            dialog1.dismiss();
            params.clickListener.onClick(dialog1, DialogInterface.BUTTON_NEGATIVE);
        });
        TextView posBtn = (TextView) rootView.findViewById(R.id.tv_positive);
        buttonSet(dialog1, posBtn, DialogInterface.BUTTON_POSITIVE, "点击安装");

        if (params.consumer != null) {
            params.consumer.accept(rootView);
        }
        if (params.function != null) {
            params.function.invoke(dialog1, rootView);
        }
        dialog1.show();
        return dialog1;
    }

    /**
     * 显示新版本对话框
     */
    public AlertDialog showUpdateVersionDialog(ChannelVersion ChannelVersion) {
        // Same layout, wiring and hook order as showUpdateInstallDialog; only the title text and
        // the positive label differ.
        if (ChannelVersion == null) {
            return null;
        }
        View rootView = LayoutInflater.from(params.activity).inflate(R.layout.app_update_dialog, null, false);
        AlertDialog.Builder dialog = new AlertDialog.Builder(params.activity, R.style.Translucent_NoTitle_NoBackground);
        dialog.setView(rootView);

        final AlertDialog dialog1 = dialog.create();
        TextView title = (TextView) rootView.findViewById(R.id.tv_title);
        if (title != null) {
            title.setText("发现新版本");
        }
        TextView subtitle = (TextView) rootView.findViewById(R.id.tv_subtitle);
        if (subtitle != null) {
            subtitle.setText("V" + ChannelVersion.getVersion());
        }
        TextView msg = (TextView) rootView.findViewById(R.id.tv_message);
        if (msg != null) {
            msg.setText(ChannelVersion.getUpdateInfo());
        }
        rootView.findViewById(R.id.tv_negative).setOnClickListener(v -> {
            dialog1.dismiss();
            params.clickListener.onClick(dialog1, DialogInterface.BUTTON_NEGATIVE);
        });
        TextView posBtn = (TextView) rootView.findViewById(R.id.tv_positive);
        buttonSet(dialog1, posBtn, DialogInterface.BUTTON_POSITIVE, "立即更新");

        if (params.consumer != null) {
            params.consumer.accept(rootView);
        }
        if (params.function != null) {
            params.function.invoke(dialog1, rootView);
        }
        dialog1.show();
        return dialog1;
    }

    /**
     * Each setter changes the one Params object and returns this for chaining. Because build
     * passes that object without copying it, setters called after build also change factories
     * already built.
     */
    public static class Builder {
        private Params params = new Params();

        public Builder() {
        }

        public Builder setClickListener(DialogInterface.OnClickListener clickListener) {
            params.clickListener = clickListener;
            return this;
        }

        /**
         * Both setContentViewHandler overloads fill separate fields, so both can be set; the View
         * consumer runs before the dialog-and-view function.
         */
        public Builder setContentViewHandler(Consumer<View> consumer) {
            params.consumer = consumer;
            return this;
        }

        public Builder setMessage(String message) {
            params.message = message;
            return this;
        }

        public Builder setNegaString(String negaString) {
            params.negaString = negaString;
            return this;
        }

        public Builder setPositiveString(String positiveString) {
            params.positiveString = positiveString;
            return this;
        }

        public Builder setTitle(String title) {
            params.title = title;
            return this;
        }

        public Builder setContentViewHandler(Function2<Dialog, View, Unit> function) {
            params.function = function;
            return this;
        }

        /**
         * The activity is attached only here. If it is null, showDialog, showNiceDialog and
         * showOkDialog return null.
         */
        public UpdateDialogFactroy build(Activity activity) {
            params.activity = activity;
            return new UpdateDialogFactroy(params);
        }
    }

    private UpdateDialogFactroy() {
    }

    private UpdateDialogFactroy(Params params) {
        this.params = params;
    }

    /**
     * The constructor preloads default button labels, so a builder without label setters still
     * produces labelled buttons.
     */
    private static class Params {
        Activity activity;
        String title;
        String message;
        String positiveString;
        String negaString;
        /**
         * Read only by showOkDialog. Builder has no setter for it, so it keeps the constructor
         * value.
         */
        String ok;
        DialogInterface.OnClickListener clickListener;

        Function2<Dialog, View, Unit> function;
        Consumer<View> consumer;

        Params() {
            positiveString = "确定";
            negaString = "取消";
            ok = "我知道了";
        }
    }
}
