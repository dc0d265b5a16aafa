package velredor.com.velredor.ui.activity.flutter;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import velredor.com.velredor.api.RepositoryBuilder;
import velredor.com.baselib.weiget.WaitView;

import com.velredor.android.baapi.event.NotifyIRKeyHandler;

import velredor.com.velredor.ui.activity.flutter.FlutterEngineHolder;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.android.FlutterSurfaceView;
import io.flutter.embedding.engine.b;
import io.flutter.embedding.engine.c;

import j.a.c.a.i_2;
import j.a.c.a.j_2;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FlutterMainActivity extends FlutterActivity implements j_2.c {
    private WaitView waitView;
    private j_2 methodChannel;

    public void showLoadingProgress() {
        setLoadingProgress(true);
    }

    public void setLoadingProgress(boolean ifShow) {
        getWaitView().show(this, ifShow);
    }

    /**
     * Dispatches method-channel calls from Flutter by method name. Names that match no case are
     * ignored and get no reply.
     */
    @Override
    public void d(@NonNull i_2 call, @NonNull j_2.d result) {
        switch (call.a) {
            default:

                break;
            case "showLoadingProgress"://显示等待进度
                showLoadingProgress();
                break;
            case "hideLoadingProgress"://隐藏等待进度
                hideLoadingProgress();
                break;
            case "quit":
                onBackPressed();
                break;
            case "toast":
                Toast.makeText(this, (CharSequence) call.a("message"), Toast.LENGTH_SHORT).show();
                break;
            case "SetIRKey":
                // An empty or missing key returns without calling result, so the Flutter caller
                // receives no answer for that call.
                String key = call.a("key");
                if (TextUtils.isEmpty(key)) {
                    return;
                }
                // Reports the saved flag under "result"; any error is reported as false, so
                // Flutter always gets a boolean reply.
                new RepositoryBuilder().getApi().setIRKey(key)
                        .O(
                                saved -> result.c(buildParams("result", saved)),
                                e -> result.c(buildParams("result", false))
                        );
                break;
            case "SetIRCheckStat":
                // A missing stat returns without replying, the same as an empty key above.
                Integer stat = call.a("stat");
                if (stat == null) {
                    return;
                }
                new RepositoryBuilder().getApi().setIRCheckStat(stat)
                        .O(
                                value -> result.c(buildParams("stat", value)),
                                e -> result.c(buildParams("stat", -1))
                        );
                break;
        }
    }

    @Override
    public void n(@NonNull b flutterEngine) {
        super.n(flutterEngine);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Prepare an engine when none is registered under this id yet
        if (!c.c().a("velredor")) {
            FlutterEngineHolder.getInstance().preloadEngine(this, "payOrders");
        }
        super.onCreate(savedInstanceState);

        // Registers for IR key notifications; onDestroy unregisters, keeping register and
        // unregister paired.
        EventBus.d().r(this);

        // The channel is created after super.onCreate, because the engine's messenger is not
        // available before that.
        methodChannel = new j_2(g().h(), "devteam.example/activity_method");
        methodChannel.e(this);
        String pageName = getIntent().getStringExtra("page");
        if (!TextUtils.isEmpty(pageName)) {
            // Opens the page named by the "page" extra; with no extra the Flutter side keeps its
            // current page.
            methodChannel.c("openPage", buildParams("name", pageName));
        }
        if ("payOrders".equals(pageName)) {
            // The payOrders page also gets a refresh event, so orders are reloaded every time it
            // is opened.
            methodChannel.c("event", buildParams("name", "refresh_allOrders"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.d().u(this);
    }

    public void hideLoadingProgress() {
        getWaitView().dismiss();
    }

    /**
     * Builds a single-entry map, the argument format used for every call and reply on this
     * channel.
     */
    public HashMap<String, Object> buildParams(String key, Object value) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(key, value);
        return params;
    }

    @Override
    public void u0(@NonNull FlutterSurfaceView flutterSurfaceView) {
        super.u0(flutterSurfaceView);
    }

    /**
     * Creates the wait view lazily, so show and dismiss always act on one shared instance.
     */
    public WaitView getWaitView() {
        if (waitView == null) {
            waitView = new WaitView();
        }
        return waitView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyIRHandle(NotifyIRKeyHandler handler) {
        // Empty keys are dropped so Flutter is only notified about real key values.
        if (TextUtils.isEmpty(handler.key)) {
            return;
        }
        methodChannel.c("NotifyIRHandleKey", buildParams("key", handler.key));
    }
}
