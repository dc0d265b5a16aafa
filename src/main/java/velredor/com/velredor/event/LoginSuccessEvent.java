/*
 * No fields; instances differ only by identity, never by content.
 */
package velredor.com.velredor.event;

public class LoginSuccessEvent {
}
