package velredor.com.velredor.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import velredor.com.velredor.R;
import velredor.com.velredor.db.BaDataBase;
import velredor.com.velredor.event.FindMessageOpen;
import velredor.com.velredor.event.MessgePushOff;
import velredor.com.velredor.event.MessgePushOpen;
import velredor.com.velredor.event.MessgeReaded;
import velredor.com.velredor.event.ModifyNameEvent;
import velredor.com.velredor.event.ModifyUserHeadImage;
import velredor.com.velredor.helper.update.UpdateManager;
import velredor.com.velredor.ui.activity.AboutActivity;
import velredor.com.velredor.ui.activity.HomeMangeActivity;
import velredor.com.velredor.ui.activity.MyMessagesActivity;
import velredor.com.velredor.ui.activity.NearByDeviceListActivity;
import velredor.com.velredor.ui.activity.ProfileActivity;
import velredor.com.velredor.ui.activity.SettingActivity;
import velredor.com.velredor.ui.activity.WebViewActivity;
import velredor.com.velredor.ui.activity.WxPublicActivity;
import velredor.com.velredor.ui.activity.flutter.FlutterEngineHolder;
import velredor.com.velredor.ui.view.RowLayout;
import velredor.com.baselib.base.BaseActivity;
import velredor.com.baselib.base.BaseApp;
import velredor.com.baselib.base.BaseFragment;
import velredor.com.baselib.util.AppUtils;
import velredor.com.baselib.util.RxSchedulers;
import velredor.com.baselib.util.prefs.PublicPreferences;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSON;
import com.velredor.banet.ApiClient;
import com.velredor.banet.bean.FindMessage;
import com.velredor.banet.bean.FireAlarm;
import com.velredor.banet.bean.UpdateInfo;
import com.velredor.banet.bean.User;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.mob.MobSDK;

import io.reactivex.disposables.Disposable;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import q.rorbin.badgeview.QBadgeView;

public class MeFragment extends BaseFragment {

    private View badgeAnchorView;
    private QBadgeView badgeView;

    /**
     * Puts a vector icon above the text; bounds must be set by hand because setCompoundDrawables
     * draws nothing without them.
     */
    private void setCompoundVectorDrawable(TextView anchorTextView, int drawableRes) {
        VectorDrawableCompat drawable = VectorDrawableCompat.create(BaseApp.getInstance().getResources(), drawableRes, null);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        anchorTextView.setCompoundDrawables(null, drawable, null, null);
        anchorTextView.setCompoundDrawablePadding(AppUtils.dpToPxInt(8.0F));
    }

    private void showShareDialog() {
        OnekeyShare oks = new OnekeyShare();
        oks.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher_small));
        oks.setTitle("音悦家人，为爱云音");
        oks.setTitleUrl("http://cloud.vendor.example/mobileapp/app/appDownloadPage");
        oks.setText("下载云音APP，创建你的“音乐.家”");
        oks.setUrl("http://cloud.vendor.example/mobileapp/app/appDownloadPage");
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Log.e(simpleName, "share onComplete > " + platform + " code = " + i + " , hashMap = " + hashMap);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                throwable.printStackTrace();
                Log.e(simpleName, "share onError > " + platform + " code = " + i + " , error = " + throwable);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log.e(simpleName, "share onCancel > " + platform + " code = " + i);
            }
        });
        oks.show(MobSDK.getContext());
    }

    private Disposable timerDisposable;

    /**
     * 显示未读消息view
     *
     * @param unreadMsgCount 未读消息数量
     */
    private void showUnreadBadge(int unreadMsgCount) {
        badgeView.setBadgeGravity(Gravity.CENTER);
        badgeView.setBadgeNumber(unreadMsgCount);
        badgeView.setBadgeTextSize(10.0F, true);
        badgeView.bindTarget(badgeAnchorView.findViewById(R.id.dot_target_view));
    }

    /**
     * 过滤出新的消息
     */
    private List<FindMessage> filterNewMessages(List<FindMessage> oldMsgs, List<FindMessage> newMsgs) {
        List<FindMessage> insertData = new ArrayList<>();
        for (FindMessage findMessage : newMsgs) {
            if (!oldMsgs.contains(findMessage)) {
                insertData.add(findMessage);
            }
        }
        return insertData;
    }

    /**
     * 过滤出新的火警信息
     */
    private List<FireAlarm> filterNewAlarms(List<FireAlarm> oldAlarms, List<FireAlarm> newAlarms) {
        List<FireAlarm> inserts = new ArrayList<>();
        for (FireAlarm alarm : newAlarms) {
            if (!oldAlarms.contains(alarm)) {
                inserts.add(alarm);
            }
        }
        return inserts;
    }

    /**
     * 拉取最新资讯并存入本地数据库
     */
    @SuppressLint("CheckResult")
    private void updateInformation() {
        addDisposable(ApiClient.getApi().getFindMessages(System.getProperty("velredor.information.url", "http://cloud.partner.example/appapi/information/getNewestInformation"))
                .subscribeOn(Schedulers.io()) // 请求在新的线程
                .subscribe(newestInformation -> {
                    // Here success equals 1, unlike the user and alarm calls, which check for 200;
                    // any other value leaves the database and badge untouched.
                    if (newestInformation.success != 1) return;
                    List<FindMessage> olds = BaDataBase.getInstance().findMessageDao().getVisibleFindMessages();
                    // Only items not already stored are inserted, so a repeated poll never
                    // duplicates rows; matching relies on the equals of FindMessage.
                    List<FindMessage> news = filterNewMessages(olds, (List<FindMessage>) newestInformation.data);
                    BaDataBase.getInstance().findMessageDao().insertFindMessages(news);
                    // 显示未读消息数量
                    updateMsgBubble();
                }));
    }

    /**
     * 同步服务器上的火警信息到本地数据库
     */
    @SuppressLint("CheckResult")
    private void updateFireAlamErrorDatas() {
        String userId = PublicPreferences.getInstance().getString("userId", "");
        addDisposable(ApiClient.getApi().queryFireAlarms(AppUtils.toMap("userId", userId))
                .subscribeOn(Schedulers.io())
                .subscribe(data -> {
                    if (data.success == 200) {
                        // Alarms already in the database are skipped by equality, so each poll
                        // adds only the new ones before the badge is recounted.
                        List<FireAlarm> news = filterNewAlarms(BaDataBase.getInstance().fireAlarmDao().getVisibleFireAlarms(), (List<FireAlarm>) data.data);
                        BaDataBase.getInstance().fireAlarmDao().insertFireAlarms(news);
                        // 刷新小红点
                        updateMsgBubble();
                    }
                }));
    }

    /**
     * Fires at once and then every 30 minutes, refreshing alarms, notices and the update check;
     * the handle is kept so push off and destroy can stop it.
     */
    private void pollMsgs4Long() {
        long initialDelay = 0;//轮询开始的时间
        long period = 30; // 轮询间隔(分)
        // Started only when push is on; a second call overwrites the handle, which is why push
        // open first checks that no live timer exists.
        timerDisposable = Flowable.interval(
                initialDelay, // 开始的时间
                period, // 间隔
                TimeUnit.MINUTES // 单位
        )
                .subscribe(aLong -> {
                    // 获取消息列表
                    updateFireAlamErrorDatas();
                    updateInformation();
                    // 获取更新信息
                    UpdateManager.Companion.instance().checkUpdate(false, BaseApp.getInstance());
                });
    }


    /**
     * 同步用户信息
     */
    @SuppressLint("CheckResult")
    private void fetchUserInfo() {
        Map<String, Object> map = AppUtils.toMap("userToken", PublicPreferences.getInstance().getString("token", ""));
        map.put("loginType", "AndroidApp");
        addDisposable(ApiClient.getApi().queryUser(map)
                .compose(RxSchedulers.applyIoMainSchedulers())
                .subscribe(data -> {
                    if (data.success == 200) {
                        // The raw user JSON is cached so showUserInfo can render it now and on the
                        // next lazy load before the network answers.
                        PublicPreferences.getInstance().putString("user", JSON.toJSONString(data.data));
                        showUserInfo();
                    }
                }));
    }

    /**
     * 跳转到修改用户信息
     */
    private void openProfileActivity() {
        Intent intent = new Intent(getActivity(), ProfileActivity.class);
        startActivity(intent);
    }

    // 注册事件
    private void bindClickListenerForCrentView() {
        shareLayout.setOnClickListener(v -> showShareDialog());

        editIv.setOnClickListener(v -> openProfileActivity());
        headIv.setOnClickListener(v -> openProfileActivity());

        wxPublicLayout.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), WxPublicActivity.class);
            startActivity(intent);
        });

        myMessageLayout.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), MyMessagesActivity.class);
            startActivity(intent);
        });

        aboutLayout.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), AboutActivity.class);
            startActivity(intent);
        });

        tmallLayout.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("url", "https://store.example/index.htm?spm=a1z10.3-b-s.w5002-16394397352.2.1956507bUtdfTS");
            startActivity(intent);
        });

        hostWebLayout.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("url", "http://www.vendor.example/");
            startActivity(intent);
        });

        myOrderLayout.setOnClickListener(v ->{
            FlutterEngineHolder.Companion.openPage(getActivity(), "payOrders");
        });

        settingLayout.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), SettingActivity.class);
            startActivity(intent);
        });

        homeMangeTv.setOnClickListener(v -> {
            Intent settingActivity = new Intent(getActivity(), HomeMangeActivity.class);
            startActivity(settingActivity);
        });

        roomMangeTv.setOnClickListener(v -> {
            Intent roomMangeActivity = new Intent(getActivity(), HomeMangeActivity.class);
            roomMangeActivity.putExtra("isRoomMangeHomeList", true);
            startActivity(roomMangeActivity);
        });

        nearDeviceLayout.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), NearByDeviceListActivity.class);
            startActivity(intent);
        });
    }

    private void initializeViews(View view) {
        // 昵称
        nicknameTv = (TextView) view.findViewById(R.id.nickname_tv);

        // 家庭管理
        homeMangeTv = (TextView) view.findViewById(R.id.home_mange_tv);
        // 房间管理
        roomMangeTv = (TextView) view.findViewById(R.id.room_mange_tv);
        setCompoundVectorDrawable(homeMangeTv, R.drawable.vd_home_mange);
        setCompoundVectorDrawable(roomMangeTv, R.drawable.vd_room_mange);

        // 跳转至我的消息
        myMessageLayout = view.findViewById(R.id.my_message_layout);
        TextView myMessageTV = view.findViewById(R.id.my_message_tv);
        AppUtils.setCompoundDrawable(myMessageTV, R.drawable.vd_my_message, 25, 1);

        // 跳转到我的订单
        myOrderLayout = (RowLayout) view.findViewById(R.id.myorder_layout);
        myOrderLayout.setTitleWithDrawable("我的订单", R.drawable.ic_orders);

        // 跳转到设置
        settingLayout = (RowLayout) view.findViewById(R.id.setting_layout);
        settingLayout.setTitleWithVectorDrawable("设置", R.drawable.vd_setting);

        // 跳转到附近的设备
        nearDeviceLayout = (RowLayout) view.findViewById(R.id.near_device_layout);
        nearDeviceLayout.setTitleWithVectorDrawable("附近的设备", R.drawable.device_default_icon);
        // 跳转到公众号信息
        wxPublicLayout = (RowLayout) view.findViewById(R.id.wx_public_layout);
        wxPublicLayout.setTitleWithVectorDrawable("公众号", R.drawable.vd_wx_public);

        // 跳转到天猫商城
        tmallLayout = (RowLayout) view.findViewById(R.id.tmall_layout);
        tmallLayout.setTitleWithVectorDrawable("天猫商城", R.drawable.vd_tmall);

        // 跳转到官网
        hostWebLayout = (RowLayout) view.findViewById(R.id.host_web_layout);
        hostWebLayout.setTitleWithVectorDrawable("云音官网", R.drawable.vd_host_web);

        // 分享
        shareLayout = (RowLayout) view.findViewById(R.id.share_layout);
        shareLayout.setTitleWithVectorDrawable("分享云音", R.drawable.vd_share);

        // 跳转到关于
        aboutLayout = (RowLayout) view.findViewById(R.id.about_layout);
        aboutLayout.setTitleWithVectorDrawable("关于", R.drawable.vd_about);

        // 编辑按钮
        editIv = (ImageView) view.findViewById(R.id.edit_iv);
        headIv = (ImageView) view.findViewById(R.id.head_iv);

        badgeView = new QBadgeView(getContext());
        badgeAnchorView = view;
    }

    @SuppressLint("CheckResult")
    private void updateMsgBubble() {
        // Database reads run off the main thread and the count is delivered on the main thread,
        // where the badge view is touched.
        addDisposable(
                Flowable.create(
                        emitter -> {
                            // 本地报警消息
                            List<FireAlarm> olds = BaDataBase.getInstance().fireAlarmDao().getUnreadFireAlarms();
                            // 本地公告消息
                            List<FindMessage> newest = BaDataBase.getInstance().findMessageDao().getUnreadFindMessages();
                            // 是否有更新消息
                            boolean hasNewer = UpdateManager.Companion.instance().hasNewVersion(BaseApp.getInstance());
                            String updateMessage;
                            UpdateInfo savedUpdateInfo;
                            // The update item counts only when a newer update exists and the
                            // stored update message parses and is neither read nor deleted; an
                            // empty stored message leaves it out.
                            boolean isUpdated = hasNewer
                                    && !TextUtils.isEmpty(updateMessage = PublicPreferences.getInstance().getString("update_message", ""))
                                    && (savedUpdateInfo = JSON.parseObject(updateMessage, UpdateInfo.class)) != null
                                    && savedUpdateInfo.isReaded != 1
                                    && savedUpdateInfo.isDel != 1;

                            // Badge total is one for a pending update plus every unread alarm and
                            // unread notice, e.g. 1 + 3 + 2 = 6.
                            int size = ((isUpdated ? 1 : 0) + olds.size() + newest.size());
                            emitter.onNext(size);

                            emitter.onComplete();
                        }, io.reactivex.BackpressureStrategy.ERROR
                ).compose(RxSchedulers.applyIoMainSchedulers())
                        .subscribe(integer -> showUnreadBadge((int) integer))
        );
    }

    /**
     * 显示用户信息
     */
    private void showUserInfo() {
        // Nothing is shown until a user has been cached; the nickname falls back to the account id
        // when the user name is empty.
        String userInfo = PublicPreferences.getInstance().getString("user", "");
        if (TextUtils.isEmpty(userInfo)) return;
        User user = JSON.parseObject(userInfo, User.class);
        nicknameTv.setText(TextUtils.isEmpty(user.userName) ? user.userAccountId : user.userName);

        RequestBuilder<Drawable> req = Glide.with(this).load(user.userHeadIcon);
        RequestOptions options = new RequestOptions().placeholder(R.drawable.vd_default_head).circleCrop();
        req.apply(options);
        req.into(headIv);
    }

    // 昵称
    private TextView nicknameTv;
    // 家庭管理
    private TextView homeMangeTv;
    // 房间管理
    private TextView roomMangeTv;

    // 我的消息
    private View myMessageLayout;
    // 跳转到我的订单
    private RowLayout myOrderLayout;
    // 设置
    private RowLayout settingLayout;

    // 附近的设备
    private RowLayout nearDeviceLayout;
    // 跳转到公众号
    private RowLayout wxPublicLayout;
    // 跳转到天猫商城
    private RowLayout tmallLayout;
    // 官网
    private RowLayout hostWebLayout;

    // 分享
    private RowLayout shareLayout;
    // 关于
    private RowLayout aboutLayout;

    // 编辑界面用户信息
    private ImageView editIv;
    // 头象
    private ImageView headIv;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        // Translucent status bar only exists from KitKat on, so older devices skip the flag.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        View view = inflater.inflate(R.layout.fragment_me, container, false);
        initializeViews(view);
        bindClickListenerForCrentView();

        // Registered here but unregistered in onDestroy, so events may still arrive after the view
        // is gone while the fragment lives.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    @SuppressLint("CheckResult")
    protected void onLazyLoad() {
        // 更新个人信息
        showUserInfo();
        fetchUserInfo();

        // 获取未读消息
        updateMsgBubble();

        if (!PublicPreferences.getInstance().getBoolean("pushOff", false)){
            // 定时轮询请求
            pollMsgs4Long();
        }
    }

    /**
     * 查看消息转变
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageReaded(FindMessageOpen event) {
        updateMsgBubble();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageReaded(MessgeReaded event) {
        updateMsgBubble();
    }

    /**
     * 头象更换
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void modifyHeadImage(ModifyUserHeadImage event){
        // Skips the caches because the new head image may sit at the same file path as the old
        // one.
        RequestOptions options = new RequestOptions().placeholder(R.drawable.vd_default_head).circleCrop().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        RequestBuilder<Drawable> req = Glide.with(this).load(new File(event.filePath));
        req.apply(options);
        req.into(headIv);
    }

    /**
     * 昵称修改
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void modifyName(ModifyNameEvent event){
        nicknameTv.setText(event.name);
    }

    /**
     * 关闭推送
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void msgPushOff(MessgePushOff event){
        // Stops polling while push is off; the preference itself is not changed here.
        if (timerDisposable != null && !timerDisposable.isDisposed()){
            timerDisposable.dispose();
        }
    }

    /**
     * 开启推送
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void msgPushOpen(MessgePushOpen event){
        // Restarts polling only if no live timer exists, so repeated open events do not stack
        // timers.
        if (timerDisposable == null || timerDisposable.isDisposed()){
            pollMsgs4Long();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The poll timer is disposed separately because it is not added to the shared disposables.
        if (timerDisposable != null){
            timerDisposable.dispose();
        }
        super.onDestroyView();
    }
}
