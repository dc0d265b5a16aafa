/*
 * Order id plus the code_url string returned for a payment.
 */
package com.velredor.android.baapi.bean;

public class KGPayInfo {
    /**
     * 订单ID
     */
    public String orderId;
    public String code_url;
}
