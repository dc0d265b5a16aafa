/*
 * Empty class carrying no data.
 */
package velredor.com.velredor.event;

public class UnionClick {
}
