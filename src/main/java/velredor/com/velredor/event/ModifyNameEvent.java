/*
 * Has one public name string, null until assigned after construction.
 */
package velredor.com.velredor.event;

public class ModifyNameEvent {

    public String name;
}
