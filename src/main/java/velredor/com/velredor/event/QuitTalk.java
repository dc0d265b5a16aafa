/*
 * Empty class with only the implicit default constructor.
 */
package velredor.com.velredor.event;

public class QuitTalk {
}
