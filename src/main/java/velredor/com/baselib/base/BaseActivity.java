/*
 * Base activity that ties a custom toolbar, a lazily created progress dialog and one shared
 * subscription container into the activity lifecycle. onCreate applies the saved language and
 * records the orientation, and each setContentView call then looks up the toolbar and installs it
 * as the support action bar. Work started through netWrap or requestPermission joins the
 * container, and onDestroy disposes it after closing the dialog, so subclasses get the same
 * cleanup by using addDisposable.
 */
package velredor.com.baselib.base;

import static android.content.res.Configuration.ORIENTATION_PORTRAIT;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.AppCompatActivity;

import velredor.com.baselib.R;
import velredor.com.baselib.crypto.Consumer;
import velredor.com.baselib.util.LanguageHelper;
import velredor.com.baselib.util.RxSchedulers;
import velredor.com.baselib.weiget.WaitView;
import velredor.com.baselib.weiget.XToolbar;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.velredor.banet.bean.Result;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BaseActivity extends AppCompatActivity  {
    /**
     * Null until the first addDisposable or getDisposable call; onDestroy disposes it only if it
     * was created.
     */
    private  CompositeDisposable mCompositeDisposable;

    /**
     * Created on first use by getWaitView; closeProgressDialog in onDestroy goes through
     * getWaitView, so one is created even if no dialog was ever shown.
     */
    private WaitView mWaitView;

    /**
     * Stays null when the layout has no R.id.toolbar view, or on API 21 and below where
     * initToolbar returns before the lookup; hindToobar and showToobar then do nothing and
     * getToolbar returns null.
     */
    private XToolbar mXToolbar;

    /**
     * Set only in onCreate, so it reflects the orientation at creation time, not rotations handled
     * without recreating the activity.
     */
    protected boolean isVerticalScreen;//是否是竖屏

    static {
        // Runs once when the class loads, before any subclass inflates a layout, so vector
        // drawables referenced from resources load through AppCompat.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Done before super.onCreate so the saved language is in place before the framework's
        // creation work and any layout inflation in subclasses.
        LanguageHelper.INSTANCE.applySavedLanguage(this);
        super.onCreate(savedInstanceState);
        if(getSupportActionBar() != null){
            getSupportActionBar().hide();//去掉默认toolbar
        }
        final int orientation = getResources().getConfiguration().orientation;
        isVerticalScreen = orientation == ORIENTATION_PORTRAIT;

    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The toolbar lookup must follow super.setContentView, because findViewById only finds
        // views once the layout is attached.
        initToolbar();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        initToolbar();
    }

    private void initToolbar(){//初始化toolbar
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        mXToolbar=find(R.id.toolbar);
        Window window = getWindow();
        // Clearing the translucent flags and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the
        // window paint the status and navigation bar colors itself instead of laying content under
        // translucent bars.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (mXToolbar != null) {
            setSupportActionBar(mXToolbar);
        }
    }

    public void hindToobar(){//隐藏toolbar
        if (mXToolbar != null) {
            mXToolbar.setVisibility(View.GONE);
        }
    }

    public void showToobar(){//显示toolbar
        if (mXToolbar != null) {
            mXToolbar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Acts on whichever support action bar is present; the up arrow it shows sends
     * android.R.id.home, which onOptionsItemSelected turns into onBackPressed.
     */
    protected void setToolbarBack(boolean isHasBack) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(isHasBack);
        }
    }

    protected void addDisposable(Disposable d){
        getDisposable().add(d);
    }


    protected CompositeDisposable getDisposable(){
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        return mCompositeDisposable;
    }

    /**
     * find View
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T find(@IdRes int id) {
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // where the result is assigned, and an id not in the layout gives null.
        return (T) findViewById(id);
    }


    /**
     * 获取Toolbar
     * @return Toolbar
     */
    public XToolbar getToolbar() {
        return mXToolbar;
    }


    /**
     * 获取WaitView
     * @return WaitView
     */
    public WaitView getWaitView() {
        if (mWaitView == null) {
            mWaitView = new WaitView();
        }
        return mWaitView;
    }

    /**
     * 显示加载对话框
     */
    public void showProgressDialog() {
        showProgressDialog(true);
    }

    /**
     * 显示加载对话框
     * @param cancelable 能否取消
     */
    public void showProgressDialog(boolean cancelable) {
        getWaitView().show(this, cancelable);
    }

    /**
     * 关闭加载对话框
     */
    public void closeProgressDialog() {
        getWaitView().dismiss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onDestroy() {
        // The dialog is closed first so one shown by netWrap does not outlive the window;
        // disposing then stops pending netWrap and permission callbacks.
        closeProgressDialog();
        if(mCompositeDisposable!=null){
            mCompositeDisposable.dispose();
        }
        super.onDestroy();
    }

    protected  void startActivity( Class<?> cls){
        Intent intent=new Intent(this,cls);
        startActivity(intent);
    }


    @SuppressLint("CheckResult")
    public void requestPermission(Consumer<Permission> granted,
                                  Consumer<Permission> rationale,
                                  Consumer<Permission> denied,
                                  String... permissions) {
        // requestEach emits one Permission per requested name, so asking for two permissions can
        // call the consumers twice; the subscription is cut off in onDestroy.
        addDisposable(new RxPermissions(this)
                .requestEach(permissions)
                .subscribe(authorizationState -> {
                    // Granted wins; otherwise rationale is called when the rationale flag is set,
                    // and denied is called in every other case. Each consumer runs once per
                    // emitted state.
                    if (authorizationState.granted) {
                        granted.accept(authorizationState);
                    } else {
                        if (authorizationState.shouldShowRequestPermissionRationale) {
                            rationale.accept(authorizationState);
                        } else {
                            denied.accept(authorizationState);
                        }
                    }
                }));
    }

    /**
     * Shows a cancelable progress dialog, runs the work on the IO/main schedulers, and closes the
     * dialog through doOnTerminate before either consumer runs. A cloud reply whose success code is
     * not 200 reaches errorConsumer with the code as the message ("405", "1004", ...). The
     * subscription is released in onDestroy.
     */
    public <T> void netWrap(Flowable<T> observableUtils, io.reactivex.functions.Consumer<T> consumer, io.reactivex.functions.Consumer<Throwable> errorConsumer) {
        showProgressDialog();
        addDisposable(observableUtils
                .map(reply -> {
                    // Only Result replies are checked and any other type passes through untouched;
                    // the exception thrown here becomes the error signal that errorConsumer
                    // receives.
                    if (reply instanceof Result && ((Result) reply).success != Result.SUCCESS) {
                        throw new Exception(String.valueOf(((Result) reply).success));
                    }
                    return reply;
                })
                .compose(RxSchedulers.<T>applyIoMainSchedulers())
                .doOnTerminate(this::closeProgressDialog)
                .subscribe(consumer, errorConsumer));
    }

}
