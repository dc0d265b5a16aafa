/*
 * Holds an IoT message's source, target and JSON body; the no-argument constructor leaves every
 * field null, and neither constructor sets fromDev.
 */
package velredor.com.iot.bean;

import org.json.JSONObject;

public class IotData {
    public IotData(String fromPdk, String toPdk, String toDev, JSONObject data) {
        this.fromPdk = fromPdk;
        this.toPdk = toPdk;
        this.toDev = toDev;
        this.data = data;
    }

    public IotData(){

    }
    public String fromDev;
    public String fromPdk;
    public String toDev;
    public String toPdk;
    public JSONObject data;
}
