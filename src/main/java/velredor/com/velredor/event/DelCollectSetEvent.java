/*
 * Carries an id, a self-tag flag and an untyped Object payload, all set once by the constructor.
 */
package velredor.com.velredor.event;

public class DelCollectSetEvent {

    public String id;
    public boolean isSelfTag;
    /**
     * Typed as Object, so receivers must cast it to use it.
     */
    public Object orginData;
    public DelCollectSetEvent(String id, boolean isSelfTag, Object orginData) {
        this.id = id;
        this.isSelfTag=isSelfTag;
        this.orginData=orginData;
    }
}
