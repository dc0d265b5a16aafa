/*
 * Turns JSON text into JSONObject values, and on a JSONException prints it, logs it under a fixed
 * tag and returns null. parseVipInfo builds a new object holding status and error_code, and adds a
 * data object with the three VIP fields only when status is 1; any other status also yields null.
 */
package app.login;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
    public static JSONObject parseVipInfo(String json){
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject j2 = new JSONObject();
            // A status stored as anything other than an int, such as a string, throws
            // ClassCastException, which the JSONException handler does not catch.
            int status = (int)jsonObject.get("status");
            j2.put("status", status);
            j2.put("error_code", jsonObject.get("error_code"));
            if (status == 1) {
                // Re-parsing from toString accepts data given either as a nested object or as a
                // string containing one.
                JSONObject data = new JSONObject(jsonObject.get("data").toString());
                JSONObject v = new JSONObject();
                v.put("is_vip",data.get("is_vip"));
                v.put("vip_begin_time",data.get("vip_begin_time"));
                v.put("vip_end_time",data.get("vip_end_time"));
                j2.put("data", v);
            } else {
                return null;
            }
            return j2;
        } catch (JSONException e) {
            e.printStackTrace();
            logException(e);
            return null;
        }
    }

    public  static JSONObject parseJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
            logException(e);
            return null;
        }

    }

    public  static  JSONObject parseJsonOrNull(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
            logException(e);
            return null;
        }
    }

    private static void logException(Exception e) {
        Log.e("kgmusicsdk_model", e.toString());
    }
}
