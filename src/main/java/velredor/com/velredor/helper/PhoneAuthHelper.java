package velredor.com.velredor.helper;

import android.widget.TextView;

import com.velredor.banet.ApiClient;
import com.velredor.banet.bean.Result;
import com.velredor.banet.bean.SendMsg;

import java.util.concurrent.TimeUnit;

import io.reactivex.Flowable;
import velredor.com.baselib.base.BaseActivity;
import velredor.com.baselib.constant.RegexValidator;
import velredor.com.baselib.util.RxSchedulers;
import velredor.com.baselib.util.ToastUtil;

/**
 * Phone checks and SMS codes of the account screens: the cloud texts a code for a purpose
 * (SendMsg's constants) and the button that asked for it counts down 60 s before it can ask again.
 */
public final class PhoneAuthHelper {

    private PhoneAuthHelper() {
    }

    public static boolean isValidPhone(String phone) {
        return RegexValidator.isPhoneNumber(phone);
    }

    /**
     * The phone is checked first, so no request goes out for an invalid number; only a successful
     * reply starts the countdown.
     */
    public static void sendAuthCode(TextView button, String phone, String purpose, BaseActivity activity) {
        if (!isValidPhone(phone)) {
            ToastUtil.showToastText("无效的手机号码");
            return;
        }
        // On a refused reply result.error is shown as it comes; a network failure gets a fixed
        // text instead.
        activity.netWrap(ApiClient.getApi().sendMsg(new SendMsg(phone, purpose)), result -> {
            if (result.success == Result.SUCCESS) {
                ToastUtil.showToastText("验证码已发送");
                countDown(button, activity);
            } else {
                ToastUtil.showToastText(result.error);
            }
        }, error -> ToastUtil.showToastText("验证码发送失败"));
    }

    /** The countdown ends by itself after 60 s; it only sets texts, so it is left to run out. */
    private static void countDown(TextView button, BaseActivity activity) {
        // The button stays disabled for the whole countdown, so a second code cannot be asked for
        // before it ends.
        button.setEnabled(false);
        // This emits ticks 1 to 60, the first at once and then one per second, so the text reads
        // 59s down to 0s; on completion the button is re-enabled with the resend text.
        Flowable.intervalRange(1, 60, 0, 1, TimeUnit.SECONDS)
                .compose(RxSchedulers.applyIoMainSchedulers())
                .doOnComplete(() -> {
                    button.setEnabled(true);
                    button.setText("重新发送");
                })
                .subscribe(tick -> button.setText((60 - tick) + "s"), error -> button.setEnabled(true));
    }
}
