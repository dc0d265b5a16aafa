// Stand-in for zxing-lite's (com.github.jenly1314:zxing-lite 1.x, not on Maven Central) scan callback.
package com.king.zxing;

public interface OnCaptureCallback {
    /** @return true when the caller handled the result itself */
    boolean onResultCallback(String result);
}
