/*
 * A marker type carrying no data.
 */
package velredor.com.velredor.event;

public class RefreshWifiInfo {
}
