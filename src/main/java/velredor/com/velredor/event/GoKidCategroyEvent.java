/*
 * Carries one key string alongside a list of key strings.
 */
package velredor.com.velredor.event;

import java.util.List;

public class GoKidCategroyEvent {
    public String key;
    public List<String> keys;
    public GoKidCategroyEvent(String key, List<String> keys) {
        this.key = key;
        this.keys=keys;
    }
}
