/*
 * A fieldless signal type with only the implicit constructor.
 */
package velredor.com.velredor.event;

public class MessgePushOpen {

}
