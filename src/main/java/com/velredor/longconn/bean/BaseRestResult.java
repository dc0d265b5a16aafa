/*
 * Generic REST response envelope holding an integer success code, an error text and a payload of
 * type T.
 */
package com.velredor.longconn.bean;

public class BaseRestResult<T> {

    public Integer success;
    public String error;//何时不为空，表示出现了错误信息
    /**
     * 操作结果的具体数据
     */
    public T data;


    @Override
    public String toString() {
        // The labels differ from the field names: success prints as status and error as message.
        return "BaseRestResult{" +
                "status=" + success +
                ", data=" + data +
                ", message='" + error + '\'' +
                '}';
    }
}
