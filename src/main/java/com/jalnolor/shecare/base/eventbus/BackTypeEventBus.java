/*
 * Holds one int example type, with TYPE_CYCLE, TYPE_STAND and TYPE_DOCTOR as its named values. The
 * no-argument constructor picks TYPE_CYCLE (0), while the int constructor and the setter accept
 * any int unchecked.
 */
package com.jalnolor.shecare.base.eventbus;

public class BackTypeEventBus {

    public static final int TYPE_CYCLE = 0;
    public static final int TYPE_STAND =1 ;
    public static final int TYPE_DOCTOR=2;
    private int exampleType;


    public BackTypeEventBus(int exampleType) {
        this.exampleType = exampleType;
    }

    public int getExampleType() {
        return exampleType;
    }

    public void setExampleType(int exampleType) {
        this.exampleType = exampleType;
    }

    public BackTypeEventBus(){
        exampleType=TYPE_CYCLE;
    }
}
