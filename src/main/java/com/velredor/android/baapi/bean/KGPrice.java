/*
 * Price option whose setters keep concessionalPrice from staying zero.
 */
package com.velredor.android.baapi.bean;

public class KGPrice {

    /**
     * id : 555
     * month : 12
     * originalPrice : 4180
     * concessionalPrice : 58.8
     * payPrice : 2350
     */

    public String id;
    public int month;
    //售价
    public int originalPrice;
    //原价
    public int concessionalPrice;
    //优惠价格
    public int payPrice;

    public void setConcessionalPrice(int concessionalPrice) {
        // Zero means no separate discount price, so it falls back to originalPrice.
        if(concessionalPrice == 0){
            this.concessionalPrice = this.originalPrice;
        } else {
            this.concessionalPrice = concessionalPrice;
        }
    }

    public void setOriginalPrice(int originalPrice) {
        // Also fills a still-zero concessionalPrice, so either call order works: concessional 0
        // then original 4180 leaves both at 4180.
        if(this.concessionalPrice == 0){
            this.concessionalPrice = originalPrice;
        }
        this.originalPrice = originalPrice;
    }

}
