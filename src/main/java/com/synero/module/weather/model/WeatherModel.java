package com.synero.module.weather.model;

import java.io.Serializable;
import java.util.List;

/**
 * Weather of one city as the weather host returns it (decrypted items): current conditions
 * (now), air quality (air), the coming days (future) and a background picture. It is passed to
 * the settings screen as a Serializable extra.
 */
public class WeatherModel implements Serializable {

    private String cityid;
    private String cityname;
    private String bgimage;
    private Now now;
    private Air air;
    private List<FutureWeatherData> future;

    public String getCityid() {
        return cityid;
    }

    public String getCityname() {
        return cityname;
    }

    public String getBgimage() {
        return bgimage;
    }

    public Now getNow() {
        return now;
    }

    public Air getAir() {
        return air;
    }

    public List<FutureWeatherData> getFuture() {
        return future;
    }

    /**
     * Current conditions. code is the numeric weather code as a string.
     */
    public static class Now implements Serializable {

        private String cityname;
        private String temperature;
        private String last_update;
        private String day;
        private String code;
        private String humidity;
        private String wind;

        public String getCityname() {
            return cityname;
        }

        public String getTemperature() {
            return temperature;
        }

        public String getLast_update() {
            return last_update;
        }

        public String getDay() {
            return day;
        }

        public String getCode() {
            return code;
        }

        public String getHumidity() {
            return humidity;
        }

        public String getWind() {
            return wind;
        }
    }

    /**
     * Air quality. aqi is numeric as a string; the others are shown as they come.
     */
    public static class Air implements Serializable {

        private String quality;
        private String aqi;
        private String pm25;
        private String pm10;
        private String no2;
        private String so2;
        private String co;
        private String o3;
        private String suggestion;

        public String getQuality() {
            return quality;
        }

        public String getAqi() {
            return aqi;
        }

        public String getPm25() {
            return pm25;
        }

        public String getPm10() {
            return pm10;
        }

        public String getNo2() {
            return no2;
        }

        public String getSo2() {
            return so2;
        }

        public String getCo() {
            return co;
        }

        public String getO3() {
            return o3;
        }

        public String getSuggestion() {
            return suggestion;
        }
    }
}
