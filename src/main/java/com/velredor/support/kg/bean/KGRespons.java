/*
 * A generic reply envelope: the typed payload in data, plus status and error_code.
 */
package com.velredor.support.kg.bean;

public class KGRespons<T> {
    public T data;
    public int status;
    public int error_code;
}
