/*
 * No fields and only the implicit default constructor; a pure signal.
 */
package velredor.com.velredor.event;

public class FindFragmentBackClick {
}
