package com.calroro.maclauncher.model;

/**
 * Gson target of the weather JSON, e.g.
 * {"location":"London","temprature":12.5,"condition":"Clouds","icon":"04d"}. The temperature is in
 * Celsius and icon is an OpenWeatherMap icon code.
 */
public class WeatherInfo {

    private String location;
    private Double temprature;
    private String condition;
    private String icon;

    public Double getTemprature() {
        return temprature;
    }

    public String getLocation() {
        return location;
    }

    public String getWeatherConditiongString() {
        return condition;
    }

    public String getWeatherIcon() {
        return icon;
    }
}
