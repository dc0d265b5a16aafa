/*
 * Collects one line of text and applies it according to an integer mode read from the launching
 * intent: renaming the user, a home, a device or a room, creating a home or a playlist, or handing
 * an alarm label back to the caller. onCreate reads the mode and the mode-specific extras, then
 * sets up the title, hint, length-limited input and clear button. The save menu item calls
 * saveInput, which validates the text and dispatches to one mode method; these toast the outcome
 * and finish on success, several also posting an EventBus event. finish is overridden so that
 * leaving create-home mode with unsaved text prompts first.
 */
package velredor.com.velredor.ui.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import velredor.com.velredor.R;
import velredor.com.velredor.api.RepositoryBuilder;
import velredor.com.velredor.event.ModifyNameEvent;
import velredor.com.velredor.event.home.AddHomeEvent;
import velredor.com.velredor.event.home.ModifyHomeNameEvent;
import velredor.com.baselib.base.BaseActivity;
import velredor.com.baselib.constant.RegexValidator;
import velredor.com.baselib.crypto.Consumer;
import velredor.com.baselib.util.AppUtils;
import velredor.com.baselib.util.ToastUtil;
import velredor.com.baselib.util.prefs.PublicPreferences;
import velredor.com.baselib.weiget.DialogFactroy;

import com.alibaba.fastjson.JSON;
import com.velredor.android.baapi.bean.PlayList;
import com.velredor.banet.ApiClient;
import com.velredor.banet.bean.Home;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单行输入页面，通过mode区分修改名字、家庭、歌单、设备、房间和闹钟标签
 */
public class OneLineInputActivity extends BaseActivity {


    /**
     * Passes hostId as both host and channel id to the repository. A false result is thrown inside
     * the success consumer, which RxJava routes to the error consumer, so it shows the same
     * failure toast as a network error; doFinally closes the progress dialog on either path.
     */
    private void renameDevice(String newName) {
        showProgressDialog();
        RepositoryBuilder repositoryBuilder = new RepositoryBuilder();
        repositoryBuilder.setHostId(hostId);
        repositoryBuilder.setChannelId(hostId);
        addDisposable(repositoryBuilder.build()
                .setSystemServerName(newName)
                .doFinally(this::closeProgressDialog)
                .subscribe(result -> {
                    if (result) {
                        ToastUtil.showToastText("修改设备名称成功");
                        finish();
                    } else throw new Exception("renturn false");
                }, throwable -> ToastUtil.showToastText("修改设备名称失败")));
    }


    /**
     * Before any request, rejects a name exactly equal (case-sensitive) to one of the caller's
     * channelNames; e.g. with ["A", "B"], entering "B" only toasts and returns. Otherwise it
     * renames channelId on hostId and, like renameDevice, treats a false result as a failure.
     */
    private void renameRoom(String newName) {
        for (String oldname : channelNames) {
            if (oldname.equals(newName)) {
                ToastUtil.showToastText("输入重复，请重新输入");
                return;
            }
        }

        showProgressDialog();
        RepositoryBuilder repositoryBuilder = new RepositoryBuilder();
        repositoryBuilder.setHostId(hostId);
        repositoryBuilder.setChannelId(channelId);
        addDisposable(repositoryBuilder.build()
                .setDeviceName(newName,"")
                .doFinally(this::closeProgressDialog)
                .subscribe(result -> {
                    if (result) {
                        ToastUtil.showToastText("修改房间名称成功");
                        finish();
                    } else throw new Exception("renturn false");
                }, throwable -> ToastUtil.showToastText("修改房间名称失败")));
    }

    // 清除按钮：清空输入并重新获取焦点
    private void setupClearButton() {
        findViewById(R.id.cancle_iv).setOnClickListener(v -> {
            nameEdit.setText("");
            nameEdit.requestFocus();
        });
    }

    private EditText nameEdit;
    /**
     * Values 1 to 7 as listed in getTitleText; any other value leaves title and hint empty and
     * makes saveInput do nothing.
     */
    private int mode;
    /**
     * Set only in mode 2 and sent by renameHome.
     */
    private String homeId;
    /**
     * Must run after mode is read in onCreate, because both the hint and the length limit depend
     * on it.
     */
    private void setupNameInput() {
        nameEdit = find(R.id.name_edt);
        nameEdit.setHint(getHintText());
        nameEdit.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        nameEdit.addTextChangedListener(new TextWatcher() {
             @Override
             public void beforeTextChanged(CharSequence s, int start, int count, int after) {
             }
             @Override
             public void onTextChanged(CharSequence s, int start, int before, int count) {
             }
             @Override
             public void afterTextChanged(Editable s) {
                 // Only modes 5, 6 and 7 are capped: 10 characters for 5 and 6, 12 for 7. Longer
                 // text is cut to the first maxLength characters with the cursor at the end; e.g.
                 // pasting 15 characters in mode 7 leaves 12 with the cursor at 12. The setText
                 // here fires this watcher again, but the length then equals the cap, so it stops.
                 if (mode == 5 || mode == 6 || mode == 7) {
                     int maxLength = mode == 7 ? 12 : 10;

                     if (s.length() > maxLength) {
                         String toastMsg = mode == 5 ? "设备名称超过允许的最大长度" : "房间名称超过允许的最大长度";

                         ToastUtil.showToastText(toastMsg);

                         // 移除多余的字符
                         String truncatedText = s.subSequence(0, maxLength).toString();
                         nameEdit.setText(truncatedText);
                         nameEdit.setSelection(maxLength);
                     }
                 }
             }
        });

    }


    /**
     * hostId is filled in modes 5 and 6, channelId and channelNames only in mode 6; channelNames
     * starts empty so it is never null before onCreate runs.
     */
    private String hostId;
    private List<String> channelNames = new ArrayList<>(0);
    private String channelId ;








    /**
     * Modes 2 and 3 share the home-name hint because both edit a home name.
     */
    private String getHintText() {
        switch (mode) {
            case 1: return "请输入名字";
            case 2: case 3: return "请输入家庭名称";
            case 4: return "请输入歌单标题";
            case 5: return "请输入设备名称";
            case 6: return "请输入房间名称";
            case 7: return "请输入闹钟标签";
            default: return "";
        }
    }


    /**
     * Sends the stored token and user id with the typed name. On success it sets roomCount from
     * roomList (0 when null) and addTime to the current time, posts AddHomeEvent, then calls
     * super.finish, because the overridden finish would still see non-empty text in mode 3 and
     * show the unsaved-home prompt again. The network-unavailable text is shown only when the
     * error message equals it exactly; anything else gives a generic failure toast.
     */
    @SuppressLint("CheckResult")
    private void createHome(String name) {
        Map<String, Object> homeInfo = AppUtils.toMap("userToken", PublicPreferences.getInstance().getString("token", ""));
        homeInfo.put("userId", PublicPreferences.getInstance().getString("userId", ""));
        homeInfo.put("homeName", name);
        Consumer<String> errorHandler = (s) -> {
            String errorMsg = "网络不可用，请检查网络设置".equals(s)?s:"新建家庭失败";
            ToastUtil.showToastText(errorMsg);
        };
        Consumer<Home> successHandler = (home) -> {
            home.roomCount = home.roomList == null ? 0 : home.roomList.size();
            home.addTime = System.currentTimeMillis();
            EventBus.getDefault().post(new AddHomeEvent(home));
            super.finish();
        };
        netWrap(ApiClient.getApi().addHome(homeInfo), result -> {
            successHandler.accept((Home) result.data);
        }, throwable -> errorHandler.accept(throwable.getMessage()));
    }

    private String getTitleText() {
        switch (mode) {
            case 1: return "修改名字";
            case 2: return "修改家庭名字";
            case 3: return "新建家庭";
            case 4: return "新建歌单";
            case 5: return "设备名称";
            case 6: return "修改房间名称";
            case 7: return "标签";
            default: return "";
        }
    }

    /**
     * 创建歌单
     */
    private void createPlaylist(String newName) {
        // Closed again by onPlaylistCreated on both success and error.
        showProgressDialog();
        // Falls back to "cloudMusic" when the extra is missing or empty.
        String mediaSrc = getIntent().getStringExtra("mediasrc");
        if (TextUtils.isEmpty(mediaSrc)) {
            mediaSrc = "cloudMusic";
        }
        RepositoryBuilder repositoryBuilder = new RepositoryBuilder();
        addDisposable(repositoryBuilder.build()
                .addFavoritePlayList(mediaSrc, newName)
                .subscribe(playList -> onPlaylistCreated(true, playList), throwable -> onPlaylistCreated(false, null)));
    }

    /**
     * playList is null only on the failure path, so it is touched only when success is true.
     */
    private void onPlaylistCreated(boolean success, PlayList playList) {
        closeProgressDialog();
        if (success) {
            ToastUtil.showToastText("新建歌单成功");
            playList.editStat = 2;
            finish();
        } else  {
            ToastUtil.showToastText("新建歌单失败");
        }
    }


    /**
     * The trimmed text must match RegexValidator's alphanumeric pattern first; a mismatch stops
     * with a special-character toast before the empty check runs.
     */
    private void saveInput() {
        String wholeText = nameEdit.getText().toString().trim();
        // 在这里进行输入内容的有效性验证，例如不能包含特殊字符等
        Pattern  pattern = Pattern.compile(RegexValidator.alphanumericPattern);
        boolean matches = pattern.matcher(wholeText).matches();
        if (!matches) {
            ToastUtil.showToastText("不能包含特殊字符");
            return;
        }
        switch (mode) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                // Empty input toasts the field name for the current mode, e.g. mode 6 gives
                // "房间名称不能为空", and nothing is submitted.
                boolean isEmpty = TextUtils.isEmpty(wholeText);
                String errorMsg = (mode == 1 ? "名字" : mode == 2 || mode == 3 ? "家庭名字" : mode == 4 ? "歌单名字"
                        : mode == 5 ? "设备名称" : mode == 6 ? "房间名称" : "闹钟标签") + "不能为空";
                AppUtils.toastIfTrue(isEmpty, errorMsg);
                if (isEmpty) {
                    break;
                }
                // Mode 4 reaches the final else and creates a playlist.
                if (mode == 1) renameUser(wholeText);
                else if (mode == 2) renameHome(wholeText);
                else if (mode == 3) createHome(wholeText);
                else if (mode == 5) renameDevice(wholeText);
                else if (mode == 6)renameRoom(wholeText);
                else if (mode == 7) {
                    // Mode 7 makes no request: the label goes back to the caller in a "name" extra
                    // with result code 100.
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("name", wholeText);
                    setResult(100,resultIntent);
                    finish();
                }else createPlaylist(wholeText);
                break;
            default:
                break;
        }
    }


    /**
     * Sends the intent's homeId with the new name; on success posts ModifyHomeNameEvent carrying
     * both, then finishes. Error toasts follow the same exact-match rule as createHome.
     */
    @SuppressLint("CheckResult")
    private void renameHome(String newName) {
        Map<String, Object> newHomeInfo = AppUtils.toMap("userToken", PublicPreferences.getInstance().getString("token", ""));
        newHomeInfo.put("homeId", homeId);
        newHomeInfo.put("homeName", newName);
        Consumer<String> errorHandler = (s) -> {
            String errorMsg = "网络不可用，请检查网络设置".equals(s)?s:"修改失败";
            ToastUtil.showToastText(errorMsg);
        };
        Consumer<Object> successHandler = (ignored) -> {
            ModifyHomeNameEvent modifyHomeNameEvent = new ModifyHomeNameEvent();
            modifyHomeNameEvent.id = homeId;
            modifyHomeNameEvent.name = newName;
            EventBus.getDefault().post(modifyHomeNameEvent);
            ToastUtil.showToastText("修改成功");
            finish();
        };
        netWrap(ApiClient.getApi().modifyHome(newHomeInfo), resp -> {
            successHandler.accept(resp.data);
        }, throwable -> errorHandler.accept(throwable.getMessage()));
    }

    /**
     * Sends separate request parts: the stored token and the fixed login type as text/plain, plus
     * {"userName": newName} as application/json, with null as the first argument. On success it
     * posts ModifyNameEvent and finishes; doFinally closes the progress dialog either way.
     */
    @SuppressLint("CheckResult")
    private void renameUser(String newName) {
        Map<String, RequestBody> informInfo = new HashMap<>();
        RequestBody userToken = RequestBody.create(MediaType.parse("text/plain"), PublicPreferences.getInstance().getString("token", ""));
        informInfo.put("userToken", userToken);
        RequestBody loginType = RequestBody.create(MediaType.parse("text/plain"), "AndroidApp");
        informInfo.put("loginType", loginType);
        JSONObject userInfo = new JSONObject();
        // If building the JSON throws, the stack trace is printed and the request still goes out
        // without the userInfo part.
        try {
            userInfo.put("userName", newName);
            RequestBody userInfoRb = RequestBody.create(MediaType.parse("application/json"), userInfo.toString());
            informInfo.put("userInfo", userInfoRb);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Consumer<String> errorHandler = (s) -> {
            String errorMsg = "网络不可用，请检查网络设置".equals(s)?s:"名字修改失败";
            ToastUtil.showToastText(errorMsg);
        };
        Consumer<Object> successHandler = (ignored) -> {
            ToastUtil.showToastText("名字修改成功");
            ModifyNameEvent modifyNameEvent = new ModifyNameEvent();
            modifyNameEvent.name = newName;
            EventBus.getDefault().post(modifyNameEvent);
            finish();
        };
        showProgressDialog();
        addDisposable(ApiClient.getApi().modifyUserInfo(null, informInfo)
                .doFinally(this::closeProgressDialog)
                .subscribe(objectResult -> successHandler.accept(objectResult.data), throwable -> errorHandler.accept(throwable.getMessage())));
    }

    /**
     * In mode 3 with non-empty trimmed text, closing is intercepted by a dialog: the positive
     * button saves via createHome, which closes on success; the other closes at once through
     * super.finish. Empty text or any other mode closes immediately.
     */
    @Override
    public void finish() {
        if (mode == 3) {
            String wholeText = nameEdit.getText().toString().trim();

            if (!TextUtils.isEmpty(wholeText)) {
                new DialogFactroy.Builder()
                        .setTitle("提示")
                        .setMessage("新建家庭信息尚未保存，是否退出")
                        .setPositiveString("保存并退出")
                        .setNegaString("直接退出")
                        .setClickListener((dialog, which) -> {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                createHome(wholeText);
                            } else {
                                OneLineInputActivity.super.finish();
                            }
                        })
                        .build(OneLineInputActivity.this)
                        .showNiceDialog(R.layout.dialog_1);
                return;
            }
        }
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_name);
        // Defaults to 1 (rename user) when the "what" extra is missing.
        mode = getIntent().getIntExtra("what", 1);
        if (mode == 2) {
            homeId = getIntent().getStringExtra("homeId");
        }else if(mode == 5){
            hostId = getIntent().getStringExtra("hostId");
        }else if(mode == 6){
            hostId = getIntent().getStringExtra("hostId");
            channelId = getIntent().getStringExtra("channelId");
            // channelNames arrives as a JSON array string and is parsed with fastjson.
            channelNames = JSON.parseArray(getIntent().getStringExtra("channelNames"), String.class);
        }
        setTitle(getTitleText());
        setToolbarBack(true);
        setupNameInput();
        setupClearButton();
        // Set after the watcher is attached, so an over-long starting name in modes 5 to 7 is
        // truncated immediately.
        String initialName = getIntent().getStringExtra("name");
        if (!TextUtils.isEmpty(initialName)) {
            nameEdit.setText(initialName);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Id 1 is the save item added in onPrepareOptionsMenu.
        if (item.getItemId() == 1) {
            saveInput();
        }else if(item.getItemId() == android.R.id.home){
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.add(1, 1, 1, "保存").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onPrepareOptionsMenu(menu);
    }
}
