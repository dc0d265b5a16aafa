/*
 * Holds an untyped data Object, which receivers must cast.
 */
package velredor.com.velredor.event;

public class OpenBaMusicAlbum {
   public Object data;
    public OpenBaMusicAlbum(Object data){
        this.data=data;
    }
}
