/*
 * Holds one mediaInfo string given to its only constructor.
 */
package velredor.com.velredor.event;

public class FindPlayMediaEvent {
    public String mediaInfo;
    public FindPlayMediaEvent(String mediaInfo){
        this.mediaInfo=mediaInfo;
    }
}
