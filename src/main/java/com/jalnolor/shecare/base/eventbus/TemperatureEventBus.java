/*
 * Carries a temperature as a string, together with either a date or an id and a measurement time,
 * depending on the constructor. Every field also has a setter.
 */
package com.jalnolor.shecare.base.eventbus;

public class TemperatureEventBus {

    private String temperature;
    private String date;
    private String temperatureId;
    private long measureTime;

    /**
     * Leaves temperatureId null and measureTime at 0.
     */
    public TemperatureEventBus(String temperature, String date) {
        this.temperature = temperature;
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public long getMeasureTime() {
        return measureTime;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getTemperatureId() {
        return temperatureId;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setMeasureTime(long measureTime) {
        this.measureTime = measureTime;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public void setTemperatureId(String temperatureId) {
        this.temperatureId = temperatureId;
    }

    /**
     * Leaves date null. The time arrives as a long measureTime instead of a date string.
     */
    public TemperatureEventBus(String temperature, String temperatureId, long measureTime) {
        this.temperature = temperature;
        this.temperatureId = temperatureId;
        this.measureTime = measureTime;
    }

}
