/*
 * Holds a light's state one level down, under dev_detail, in the same nesting as the report, so
 * the report can be mapped onto it by field name. The inner class holds plain integers for status,
 * hue, saturation, level and temperature, without checks or conversions.
 */
package com.dd.ddsmart.model;

/**
 * A bulb light's detail report (MQTT), read by the light screens.
 */
public class LightDetailBean {

    /**
     * Null until it is set or filled, so check it before reading the inner values.
     */
    private DevDetailBean dev_detail;

    public DevDetailBean getDev_detail() {
        return dev_detail;
    }

    public void setDev_detail(DevDetailBean dev_detail) {
        this.dev_detail = dev_detail;
    }

    /**
     * Stores each value exactly as given. No range is enforced, so callers must judge whether a
     * hue or level is in bounds.
     */
    public static class DevDetailBean {

        private int status;
        private int hue;
        private int saturation;
        private int level;
        private int temperature;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getHue() {
            return hue;
        }

        public void setHue(int hue) {
            this.hue = hue;
        }

        public int getSaturation() {
            return saturation;
        }

        public void setSaturation(int saturation) {
            this.saturation = saturation;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getTemperature() {
            return temperature;
        }

        public void setTemperature(int temperature) {
            this.temperature = temperature;
        }
    }
}
