/*
 * No fields; it signals by type alone.
 */
package velredor.com.velredor.event;

public class PwdModifiedEvent {
}
