/*
 * Holds one mediaSrc string passed to its only constructor.
 */
package velredor.com.velredor.event;

public class StartRecentlyEvent {
    public String mediaSrc;
    public StartRecentlyEvent(String mediaSrc){
        this.mediaSrc=mediaSrc;
    }
}
