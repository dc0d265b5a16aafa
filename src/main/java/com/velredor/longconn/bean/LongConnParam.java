/*
 * Public-field holder for an id, a type and a connection protocol name.
 */
package com.velredor.longconn.bean;

public class LongConnParam {
    public String id;
    public String type;
    public String connProtocol;

    /**
     * Leaves every field null, for filling in field by field afterwards.
     */
    public LongConnParam() {
    }

    @Override
    public String toString() {
        // Each value is printed in single quotes, so a null shows as 'null'.
        return "LongConnParam{" +
                "id='" + id + '\'' +
                ", type='" + type + '\'' +
                ", connProtocol='" + connProtocol + '\'' +
                '}';
    }

    public LongConnParam(String id, String type, String connProtocol) {
        this.id = id;
        this.type = type;
        this.connProtocol = connProtocol;
    }
}
