/*
 * Groups helpers shared by the login and song screens. Title views get a trailing icon and a text
 * colour chosen by payStatus and businessFee. Request parameters are signed as an uppercase hex
 * MD5 of their sorted values plus a salt. Logos, display names, and site, privacy and terms URLs
 * are looked up by the provider codes "QM", "KW" and "KG". The getDefault helpers find the current
 * provider by parsing the stored user JSON again on every call.
 */
package com.velredor.support.kg;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import velredor.com.baselib.constant.RegexValidator;
import velredor.com.baselib.util.prefs.PublicPreferences;

import com.alibaba.fastjson.JSON;
import com.velredor.android.baapi.bean.KGUserInfo;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class KGRequestSigner {
    /**
     * 在歌曲标题右侧添加角标图标，并垂直居中
     *
     * @param view        目标 TextView，图标将添加在其右侧
     * @param businessFee 为 1 时显示 VIP 图标
     * @param payStatus   大于等于 3 时显示无版权图标
     */
    public static void applyTrailingIcon(TextView view, int businessFee, int payStatus) {
        // Delegates with centring turned on.
        applyTrailingIconCentered(view, businessFee, payStatus, true);
    }

    /**
     * 在歌曲标题右侧添加角标图标，isCentered 为 true 时垂直居中
     */
    public static void applyTrailingIconCentered(TextView view, int businessFee, int payStatus, boolean isCentered) {
        if (payStatus >= 3) {
            view.setCompoundDrawablesWithIntrinsicBounds(null, null, view.getContext().getResources().getDrawable(R.drawable.ic_no_copyright), null);
            // The padding value is in pixels, not dp.
            view.setCompoundDrawablePadding(5);
            if (isCentered) view.setGravity(Gravity.CENTER_VERTICAL);
        } else if (businessFee == 1) {
            view.setCompoundDrawablesWithIntrinsicBounds(null, null, view.getContext().getResources().getDrawable(R.drawable.kg_ic_vip), null);
            view.setCompoundDrawablePadding(5);
            if (isCentered) view.setGravity(Gravity.CENTER_VERTICAL);
        } else {
            // 移除图标，对齐方式保持不变
            view.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * 十六进制大写字符表
     */
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * 将字节数组转换为十六进制大写字符串
     */
    public static String bytesToHex(byte[] bytes) {
        // Each byte becomes two characters, high nibble first, so n bytes give 2n characters and
        // an empty array gives "".
        char[] hexChars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Masking turns the signed byte into 0..255; for example, byte -1 becomes 255, which
            // is 0xF and 0xF, giving "FF", and 0x0A gives "0A".
            int v = bytes[i] & 0xFF;
            hexChars[i * 2] = HEX_DIGITS[v >>> 4];
            hexChars[i * 2 + 1] = HEX_DIGITS[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * 根据规则计算参数签名：所有参数值与 salt 排序拼接后取 MD5
     */
    public static String signParams(HashMap<String, String> mapUrl, HashMap<String, Object> mapBody, String salt) {
        // Only values are signed, never keys; HashMap order does not matter because the list is
        // sorted.
        ArrayList<String> arrayList = new ArrayList<String>();
        arrayList.addAll(mapUrl.values());
        for (Object value : mapBody.values()) {
            // Body values must be non-null because toString is called on each; duplicate values
            // are kept.
            arrayList.add(value.toString());
        }
        arrayList.add(salt);

        // Values are sorted in natural String order, and a null value or salt throws here; for
        // example, url {a:"b2"}, body {x:10} and salt "a1" sort to "10", "a1", "b2" and join as
        // "10a1b2".
        Collections.sort(arrayList);
        StringBuilder str_value = new StringBuilder();

        for (int i = 0; i < arrayList.size(); ++i) {
            str_value.append(arrayList.get(i));
        }

        String sign = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(str_value.toString().getBytes("UTF-8"));
            // An MD5 digest is 16 bytes, so the signature is 32 uppercase hex characters; if
            // either exception is caught, "" is returned instead.
            sign = bytesToHex(bytes);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return sign;
    }

    public static int getDefaultLogoResId(int defaultValue) {
        String sp = getCurrentServiceProvider();
        return getLogoResId(defaultValue, sp);
    }

    /**
     * Unmatched codes return defaultValue, including the "" given when no user is stored. A null
     * sp makes the String switch throw NullPointerException, and the same holds for the other
     * lookups below.
     */
    public static int getLogoResId(int defaultValue, String sp) {
        int value = defaultValue;
        switch (sp) {
            case "QM":
                value = R.mipmap.ic_app_music_service_log_qq;
                break;
            case "KW":
                value = R.mipmap.ic_app_music_service_log_kw;
                break;
            case "KG":
                value = R.mipmap.ic_app_music_service_log_kg;
                break;
        }
        return value;
    }

    /**
     * @param serviceProvider String
     * @return 具体平台隐私政策 URL
     */
    public static String getPrivacyUrl(String serviceProvider) {
        // Unmatched providers get an empty string.
        String url = "";
        switch (serviceProvider) {
            case "QM":
                url = "https://y.qq.com/m/client/intro/privacy2.html";
                break;
            case "KW":
                url = "http://m.kuwo.cn/static/page/newuser/secret.html";
                break;
            case "KG":
                url = "http://m.kugou.com/html/privacy.html";
                break;
        }
        return url;
    }

    /**
     * @return 具体平台网址 (the site of the hosts the privacy and terms pages above are on); empty
     * for an unmatched provider
     */
    public static String getServiceProviderUrl(String serviceProvider) {
        String url = "";
        switch (serviceProvider) {
            case "QM":
                url = "https://y.qq.com";
                break;
            case "KW":
                url = "http://m.kuwo.cn";
                break;
            case "KG":
                url = "http://m.kugou.com";
                break;
        }
        return url;
    }

    public static String getDefaultServiceName() {
        String sp = getCurrentServiceProvider();
        return getServiceName(sp);
    }

    /**
     * @return 平台中文名称
     */
    public static String getServiceName(String serviceProvider) {
        // Unmatched providers get this generic label.
        String v = "在线音乐";
        switch (serviceProvider) {
            case "QM":
                v = "QQ音乐";
                break;
            case "KW":
                v = "酷我音乐";
                break;
            case "KG":
                v = "酷狗音乐";
                break;
        }
        return v;
    }

    public static String getCurrentServiceProvider() {
        KGUserInfo userInfo = getCurrentUserInfo();
        // Returns "" when no valid user is stored. If the stored serviceProvider is null, it is
        // passed through as null.
        return userInfo == null ? "" : userInfo.serviceProvider;
    }

    public static KGUserInfo getCurrentUserInfo() {
        // The user is stored as a JSON string under RegexValidator.userInfoKey; a missing or empty
        // value means no user.
        String userStr = PublicPreferences.getInstance().getString(RegexValidator.userInfoKey, "");
        if (TextUtils.isEmpty(userStr)) {
            return null;
        }
        KGUserInfo ku = JSON.parseObject(userStr, KGUserInfo.class);
        // A record without a userId counts as logged out. Malformed JSON makes fastjson throw
        // rather than return null.
        if (ku != null && !TextUtils.isEmpty(ku.userId)) {
            return ku;
        }
        return null;
    }


    /**
     * @return 具体平台服务条款 URL
     */
    public static String getServiceTermsUrl(String serviceProvider) {
        String url = "";
        switch (serviceProvider) {
            case "QM":
                url = "https://y.qq.com/i/user_terms.html";
                break;
            case "KW":
                url = "http://m.kuwo.cn/static/page/newuser/server.html";
                break;
            case "KG":
                url = "http://m.kugou.com/html/service.html";
                break;
        }
        return url;
    }

    public static void setTextColorByLevel(TextView textView, int payStatus, int colorResId) {
        if (payStatus >= 3) {
            textView.setTextColor(textView.getResources().getColor(R.color.disable));
        } else {
            textView.setTextColor(textView.getResources().getColor(colorResId));
        }
    }

}
