/*
 * Empty marker type; it holds no fields.
 */
package velredor.com.velredor.event;

public class NeedStartSceneMangeEvent {
}
