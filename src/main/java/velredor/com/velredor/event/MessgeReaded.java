/*
 * Carries no state; only the type itself is meaningful.
 */
package velredor.com.velredor.event;

public class MessgeReaded {

}
