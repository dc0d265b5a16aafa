/*
 * Holds an id and name pair set by its only constructor.
 */
package velredor.com.velredor.event;

public class OpenSelfTagDetail {
    public String id;
    public String name;

    public OpenSelfTagDetail(String id, String name) {
        this.id = id;
        this.name = name;
    }

}
