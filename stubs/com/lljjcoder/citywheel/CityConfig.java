/* Stand-in for the city picker library com.lljjcoder (citypickerview), which no registry serves here: the picker's settings. */
package com.lljjcoder.citywheel;

public class CityConfig {

    /** How deep the picker goes; this one goes from province to city. */
    public enum WheelType {
        PRO_CITY
    }

    public final String title;
    /** Colours as hex without '#', e.g. "333333" or "#333333". */
    public final String titleTextColor;
    public final String cancelTextColor;
    /** Whether Hong Kong, Macau and Taiwan are offered. */
    public final boolean showGAT;
    /** The province and city checked when the lists open. */
    public final String defaultProvince;
    public final String defaultCity;
    public final WheelType wheelType;

    private CityConfig(Builder b) {
        title = b.title;
        titleTextColor = b.titleTextColor;
        cancelTextColor = b.cancelTextColor;
        showGAT = b.showGAT;
        defaultProvince = b.province;
        defaultCity = b.city;
        wheelType = b.wheelType;
    }

    public static class Builder {
        private String title = "";
        private String titleTextColor = "000000";
            private String cancelTextColor = "000000";
        private boolean showGAT;
        private String province = "";
        private String city = "";
        private WheelType wheelType = WheelType.PRO_CITY;

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder titleTextColor(String color) {
            this.titleTextColor = color;
            return this;
        }

        /** A tap on a city confirms it, so there is no confirm button to colour. */
        public Builder confirTextColor(String color) {
            return this;
        }

        public Builder cancelTextColor(String color) {
            this.cancelTextColor = color;
            return this;
        }

        public Builder setShowGAT(boolean showGAT) {
            this.showGAT = showGAT;
            return this;
        }

        public Builder province(String province) {
            this.province = province;
            return this;
        }

        public Builder city(String city) {
            this.city = city;
            return this;
        }

        /** A wheel scrolls round; a list doesn't, so this setting has no effect here. */
        public Builder provinceCyclic(boolean cyclic) {
            return this;
        }

        /** As provinceCyclic. */
        public Builder cityCyclic(boolean cyclic) {
            return this;
        }

        public Builder setCityWheelType(WheelType wheelType) {
            this.wheelType = wheelType;
            return this;
        }

        public CityConfig build() {
            return new CityConfig(this);
        }
    }
}
