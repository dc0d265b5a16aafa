/*
 * Empty type with no state; its presence is the whole message.
 */
package velredor.com.velredor.event;

public class LoginOutEvent {
}
