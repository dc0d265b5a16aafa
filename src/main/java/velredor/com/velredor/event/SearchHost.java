/*
 * Empty type; instances hold no state.
 */
package velredor.com.velredor.event;

public class SearchHost {
}
