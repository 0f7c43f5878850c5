/*
 * Wraps one product URL string, fixed at construction with no setter.
 */
package com.jalnolor.shecare.base.eventbus;

public class ShopProductEvent {

    private String productUrl;

    public ShopProductEvent(String productUrl) {
        this.productUrl = productUrl;
    }

    public String getProductUrl() {
        return productUrl;
    }

}
