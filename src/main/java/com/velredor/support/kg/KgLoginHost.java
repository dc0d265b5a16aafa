/*
 * Callbacks a screen implements so KgLoginHelper can drive login: the KgAccountService and
 * CompositeDisposable it subscribes through, progress and notice dialogs, the "no again" checkbox,
 * and login requests with or without a failure callback.
 */
package com.velredor.support.kg;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.CheckBox;

import androidx.core.util.Consumer;

import com.velredor.android.baapi.KgAccountService;
import com.velredor.android.baapi.bean.KGLoginResult;

import io.reactivex.disposables.CompositeDisposable;

/**
 * 酷狗登录流程宿主接口
 */
public interface KgLoginHost {
    KgAccountService getApiService();

    CompositeDisposable getDisposables();

    void showProgressDialog();

    void closeProgressDialog();

    void bindNoAgainCheckBox(CheckBox cb);

    void onNoticeConfirmed();

    void requestLogin(Activity activity, Consumer<KGLoginResult> consumer);

    void requestLoginWithFailure(Activity activity, Consumer<KGLoginResult> consumer,
                                 Consumer<Object> failCallback);

    void showNoticeDialog(Activity activity, DialogInterface.OnDismissListener dismissListener);

    /**
     * Read by showUsageNotice when its button is tapped.
     */
    boolean isNoAgainChecked();
}
