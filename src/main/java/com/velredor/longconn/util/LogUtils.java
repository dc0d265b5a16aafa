/*
 * Writes each message at info level under one fixed log tag.
 */
package com.velredor.longconn.util;

import android.util.Log;

public class LogUtils {
    public static void log(String str){
        Log.i("MqttConnect", str);
    }


}
