package com.jalnolor.shecare.http.model;

public class Order1v1StatusResp extends BaseModel {
    private Order1v1StatusResp.Data data;

    public Order1v1StatusResp.Data getData() {
        return data;
    }

    public static class Data {
        private int orderStatus1v1;

        public int getOrderStatus1v1() {
            return orderStatus1v1;
        }
    }
}
