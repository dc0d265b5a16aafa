/*
 * Callbacks for a view entering the on, off or disabled state.
 */
package velredor.com.baselib.weiget;

import android.view.View;

public interface ToggleListener {
    void toggleOn(View v);

    void toggleOff(View v);

    void toggleDisable(View v);
}
