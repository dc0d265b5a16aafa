/*
 * Base fragment that keeps its root view across view recreation, runs onLazyLoad once when the
 * view exists and the page is visible, and forwards progress-dialog calls to the hosting
 * BaseActivity. Subscriptions added through addDisposable, netWrap's included, are disposed in
 * onDestroy, after which the activity reference is cleared and progress calls do nothing.
 */
package velredor.com.baselib.base;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import velredor.com.baselib.util.RxSchedulers;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BaseFragment extends Fragment  {
    /**
     * Set in onCreate by casting the host, so the host must be a BaseActivity or a
     * ClassCastException is thrown; null again after onDestroy.
     */
    protected BaseActivity activity;
    /**
     * Kept after the view is destroyed, so createView runs once per fragment instance and later
     * onCreateView calls reuse the same view tree.
     */
    protected View rootView;
    protected final String simpleName = getClass().getSimpleName();

    private CompositeDisposable disposables;
    protected boolean viewCreated;
    // Starts as Fragment's own hint does (visible), so a page added outside a pager lazy-loads too.
    protected boolean visibleToUser = true;
    /**
     * Never reset, so onLazyLoad runs at most once per instance even when the view is rebuilt.
     */
    protected boolean lazyLoaded;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (BaseActivity) getActivity();
        final Configuration configuration = activity.getResources().getConfiguration();
        final int orientation = configuration.orientation;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {
            // A reused view may still sit in its old container; it must be detached first, or
            // adding it to the new container throws IllegalStateException.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = createView(inflater, container);
        }
        // Runs on every view creation, including reuse, unlike onLazyLoad.
        onInitView();
        return rootView;
    }


    protected abstract View createView(LayoutInflater inflater, ViewGroup container);
    protected  void onInitView(){};
    protected  void onLazyLoad(){};

    private void tryLazyLoad(){
        // onViewCreated and setUserVisibleHint can arrive in either order, so both call this. For
        // example, a hint of false followed by view creation loads nothing, and a later hint of
        // true triggers the load.
        if (visibleToUser &&viewCreated && !lazyLoaded){
            lazyLoaded=true;
            onLazyLoad();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated=true;
        tryLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.visibleToUser = isVisibleToUser;
        tryLazyLoad();
    }

    protected boolean isInvalidState() {
        // Guards calls that arrive after the fragment has left its activity; setTitleSafe then
        // skips the title change.
        return isDetached() || isRemoving() || getActivity() == null;
    }

    protected void setTitleSafe(CharSequence charSequence) {
        if (isInvalidState()) {
            return;
        }
        activity.setTitle(charSequence);
    }

    protected void addDisposable(Disposable d){
        getDisposables().add(d);
    }

    protected  CompositeDisposable getDisposables() {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        return disposables;
    }
    public void showProgress(boolean cancelable) {
        if (activity != null) {
            activity.showProgressDialog(cancelable);
        }
    }

    /**
     * 显示加载对话框
     */
    public void showProgressDialog() {
        showProgress(true);
    }

    public void closeProgressDialog() {
        if (activity != null) {
            activity.closeProgressDialog();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // BaseActivity answers home with onBackPressed, while this finishes the host
                // outright.
                activity.finish();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        if (disposables != null) {
            disposables.dispose();
        }
        closeProgressDialog();
        // Cleared only after closeProgressDialog, which needs the activity to close the dialog.
        activity = null;
        super.onDestroy();
    }

    /**
     * Unlike BaseActivity.netWrap, replies are not checked for a Result code; values and errors
     * reach the consumers unchanged.
     */
    public <T> void netWrap(Flowable<T> observableUtils, io.reactivex.functions.Consumer<T> consumer, io.reactivex.functions.Consumer<Throwable> errorConsumer) {
        showProgressDialog();
        addDisposable(observableUtils
                .compose(RxSchedulers.<T>applyIoMainSchedulers())
                .doOnTerminate(this::closeProgressDialog)
                .subscribe(consumer, errorConsumer));
    }
}
