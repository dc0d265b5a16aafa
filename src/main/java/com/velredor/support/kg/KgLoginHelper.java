/*
 * Static entry points for an account login flow, each run against a KgLoginHost that supplies the
 * API service, the dialogs and the CompositeDisposable each subscription joins. checkAndLogin
 * shows progress and requests login. When the result's confirmStatement is false, it sends the
 * user through the host's notice dialog before reporting success. showUsageNotice builds that
 * notice, and a checked "no again" box makes it call onNoticeConfirmed. Nothing is stored here;
 * every call works through the host passed in.
 */
package com.velredor.support.kg;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.CheckBox;

import androidx.core.util.Consumer;

import velredor.com.baselib.util.ToastUtil;
import velredor.com.baselib.weiget.DialogFactroy;

import com.velredor.android.baapi.bean.KGLoginResult;

import io.reactivex.disposables.Disposable;

/**
 * 酷狗登录工具（纯静态方法）
 */
public final class KgLoginHelper {

    /** 登录（仅成功回调） */
    public static void loginSimple(KgLoginHost host, Activity activity,
                                   Consumer<KGLoginResult> successConsumer) {
        // Failures go to an empty callback and are dropped, so the caller hears only about
        // success.
        host.requestLoginWithFailure(activity, successConsumer, f -> {
        });
    }

    /**
     * 带检查条款的登录流程
     *
     * @param host    宿主
     * @param activity 当前 Activity
     * @param success  登录结果回调
     * @param failed   结束时回调（参数为 1）
     */
    public static void checkAndLogin(KgLoginHost host, Activity activity,
                                     Consumer<KGLoginResult> success,
                                     Consumer<Integer> failed) {
        host.showProgressDialog();
        // doFinally runs on success, on error and on disposal. So the progress dialog closes and
        // failed receives 1 whichever way the request ends. The error handler only shows a toast
        // and never calls success.
        Disposable disposable = host.getApiService()
                .login(false, 1, "")
                .doFinally(() -> {
                    host.closeProgressDialog();
                    failed.accept(1);
                })
                .subscribe(r -> {
                    // When confirmStatement is false, success waits until the host's notice dialog
                    // is dismissed; otherwise it fires at once.
                    if (!r.confirmStatement) {
                        host.showNoticeDialog(activity, dr -> success.accept(r));
                    } else {
                        success.accept(r);
                    }
                }, t -> ToastUtil.showToastText("获取音乐服务信息失败"));
        // The subscription joins the host's container so it can be disposed along with the host's
        // other requests.
        host.getDisposables().add(disposable);
    }

    public static void clearSession(KgLoginHost host) {
        // Subscribes to queryLoginState only for the call itself; the emitted value is not used.
        Disposable disposable = host.getApiService().queryLoginState().subscribe();
        host.getDisposables().add(disposable);
    }

    /** 显示使用须知弹窗 */
    public static void showUsageNotice(KgLoginHost host, Activity activity,
                                       DialogInterface.OnDismissListener dismissListener) {
        // The dismiss listener is attached to the dialog returned by showNiceDialog, so it also
        // sees the dismissal made by the button handler.
        new DialogFactroy.Builder()
                .setTitle("酷狗音乐服务使用公告")
                .setMessage("1.本设备已通过API的方式连接到酷狗音乐在线曲库。\n" +
                        "2.使用本设备登录\"酷狗音乐\"应用，即可激活设备免费音乐使用权限。登录方式可选择跳转酷狗App验证或手机短信验证码验证。\n" +
                        "3.设备免费音乐使用权限自激活之日起，时长一年。\n" +
                        "4.免费音乐服务到期后，用户可选择购买酷狗音乐VIP会员或其他服务。")
                .setPositiveString("我知道了").setClickListener((dr, w) -> {
                    // The checkbox state is read at the moment the button is tapped, so
                    // onNoticeConfirmed runs only if the box is checked then.
                    if (host.isNoAgainChecked()) {
                        host.onNoticeConfirmed();
                    }
                    dr.dismiss();
                }).setContentViewHandler(v -> {
                    // The view searched here is the content inflated from dialog_kg_hint, the
                    // layout passed to showNiceDialog below.
                    CheckBox ckbNoAgain = v.findViewById(R.id.ckb_no_agin);
                    host.bindNoAgainCheckBox(ckbNoAgain);
                })
                .build(activity)
                .showNiceDialog(R.layout.dialog_kg_hint)
                .setOnDismissListener(dismissListener);
    }
}
