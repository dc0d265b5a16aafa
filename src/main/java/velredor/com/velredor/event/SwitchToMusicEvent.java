/*
 * No fields; the type alone is the message.
 */
package velredor.com.velredor.event;

public class SwitchToMusicEvent {
}
