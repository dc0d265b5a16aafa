/*
 * Empty signal type; it carries no fields or constructor arguments.
 */
package velredor.com.velredor.event;

public class GoLocalMusictPage {
}
