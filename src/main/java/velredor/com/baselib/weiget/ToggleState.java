/*
 * The three states a toggle can be in: disabled, off, on.
 */
package velredor.com.baselib.weiget;

public enum ToggleState {
    DISABLE, OFF, ON
}
