/*
 * Single-method callback contract that hands an Application to whoever implements it.
 */
package velredor.com.baselib.base;

import android.app.Application;

public interface AppCreateListener {
    void onCreate(Application application);
}
