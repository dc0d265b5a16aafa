/*
 * Edits the signed-in user's display name: the field is prefilled from the "name" intent extra,
 * and the Save item that onPrepareOptionsMenu adds with id 1 calls saveName. saveName checks the
 * trimmed text and sends it as a JSON part, together with the stored token, through netWrap. On
 * success it posts a ModifyNameEvent carrying the new name and closes the screen.
 */
package velredor.com.velredor.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import velredor.com.velredor.R;
import velredor.com.velredor.event.ModifyNameEvent;
import velredor.com.baselib.base.BaseActivity;
import velredor.com.baselib.crypto.Consumer;
import velredor.com.baselib.util.AppUtils;
import velredor.com.baselib.util.ToastUtil;
import velredor.com.baselib.util.prefs.PublicPreferences;

import com.velredor.banet.ApiClient;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyNameActivity extends BaseActivity {

	private EditText nameEdt;

	@SuppressLint("CheckResult")
	private void saveName(){

        // Trimming first means a name made only of spaces counts as empty and is rejected before
        // any request.
        final String userName=nameEdt.getText().toString().trim();
        final boolean empty = TextUtils.isEmpty(userName);
        AppUtils.toastIfTrue(empty, "名字不能为空");
        if(empty){
            return;
        }

		Map<String, RequestBody> params=new HashMap<>();
		String tokenStr = PublicPreferences.getInstance().getString("token", "");
		// The token falls back to an empty string when none is stored, and the request is still
		// sent with it.
		params.put("userToken", RequestBody.create(MediaType.parse("text/plain"), tokenStr));
		params.put("loginType", RequestBody.create(MediaType.parse("text/plain"), "AndroidApp"));
		JSONObject content=new JSONObject();
        try {
			content.put("userName", userName);
            // If the put throws, the userInfo part is left out and the request still goes ahead
            // without it.
            params.put("userInfo", RequestBody.create(MediaType.parse("application/json"), content.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only the network message is shown as received; any other error text is replaced by the
        // generic failure message.
        final Consumer<String> onError = str->{
            ToastUtil.showToastText("网络不可用，请检查网络设置".equals(str) ? str : "名字修改失败");
        };
        // The response payload is ignored; the event carries the trimmed name so listeners can
        // update without reloading it.
        final Consumer<Object> onSuccess = ignored->{
            ToastUtil.showToastText("名字修改成功");
			ModifyNameEvent event=new ModifyNameEvent();
            event.name = userName;
            EventBus.getDefault().post(event);
			finish();
        };
        netWrap(ApiClient.getApi().modifyUserInfo( null,params), response->{
            onSuccess.accept(response.data);
        }, error->{
            onError.accept(error.getMessage());
        });

	}


	private void bindClearButton() {
        findViewById(R.id.cancle_iv).setOnClickListener(v -> {
            nameEdt.setText("");
            nameEdt.requestFocus();
        });
    }

	private void findViews() {
		nameEdt = (EditText) find(R.id.name_edt);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_name);
		setTitle("修改名字");
		setToolbarBack(true);
		findViews();
		bindClearButton();

        String name = getIntent().getStringExtra("name");
        if(!TextUtils.isEmpty(name)){
            nameEdt.setText(name);
        }
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Id 1 matches the Save item added in onPrepareOptionsMenu; the call still falls through
		// to the superclass afterwards.
		if(item.getItemId() == 1) {
			saveName();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem addItem = menu.add(1, 1, 1, "保存");
		addItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onPrepareOptionsMenu(menu);
	}
}
