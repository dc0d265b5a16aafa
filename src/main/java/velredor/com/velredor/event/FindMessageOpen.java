/*
 * Holds one url string passed to its only constructor.
 */
package velredor.com.velredor.event;

public class FindMessageOpen {
    public String url;
    public FindMessageOpen(String url){
        this.url=url;
    }
}
