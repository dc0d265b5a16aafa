/*
 * Holds an id and name pair, both set by its only constructor.
 */
package velredor.com.velredor.event;

public class SelectedTagEvent {
    public String id;
    public String name;
    public SelectedTagEvent(String id, String name){
        this.id=id;
        this.name=name;
    }

}
