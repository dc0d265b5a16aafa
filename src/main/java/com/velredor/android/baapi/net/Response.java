package com.velredor.android.baapi.net;

import com.velredor.android.baapi.bean.BaProtocolBean;

import org.json.JSONObject;

/**
 * A host's reply: the envelope fields, the resultCode read from inside arg (0 = OK) and the bean
 * that the command parses out of arg. A reply that is not JSON, and a request, get resultCode -1.
 */
public class Response<T> extends BaProtocolBean {
    public static final int MALFORMED = -1;
    public String content;
    public String ack;
    /**
     * Stays -1 unless the text parses as JSON and holds an arg object.
     */
    public int resultCode = MALFORMED;
    public T bean;

    public Response(String content) {
        super(content);
        this.content = content;
        try {
            JSONObject object = new JSONObject(content);
            ack = object.optString("ack", null);
            // An arg that lacks resultCode yields 0, so it counts as OK.
            JSONObject argObject = object.optJSONObject("arg");
            // On the remote path the request itself comes back (its reply arrives later through
            // the long connection): it holds no result, so nothing is read from it.
            resultCode = argObject == null || "request".equals(direction) ? MALFORMED : argObject.optInt("resultCode", 0);
        } catch (Exception e) {
            // resultCode keeps its -1 default here.
            arg = null;
        }
    }

    /** True for a well-formed reply whose resultCode is 0. */
    public boolean isValidResponse() {
        return !isUnavailable() && resultCode == 0;
    }

    @Override
    public String toString() {
        return "Response{resultCode=" + resultCode + ", bean=" + bean + ", " + super.toString() + '}';
    }
}
