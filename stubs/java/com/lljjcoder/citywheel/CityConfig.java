// Stand-in for CityPickerView's com.lljjcoder.citywheel.CityConfig: the picker's settings (title,
// button texts and colours, which wheels, default province/city, whether Hong Kong, Macau and
// Taiwan are listed), made by CityConfig.Builder.
package com.lljjcoder.citywheel;

public class CityConfig {

    public enum WheelType {
        PRO, PRO_CITY, PRO_CITY_DIS
    }

    final Builder b;

    private CityConfig(Builder builder) {
        b = builder;
    }

    public String getTitle() { return b.title; }
    public int getTitleTextSize() { return b.titleTextSize; }
    public String getTitleTextColor() { return b.titleTextColor; }
    public String getTitleBackgroundColor() { return b.titleBackgroundColor; }
    public String getConfirmText() { return b.confirmText; }
    public String getConfirmTextColor() { return b.confirmTextColor; }
    public int getConfirmTextSize() { return b.confirmTextSize; }
    public String getCancelText() { return b.cancelText; }
    public String getCancelTextColor() { return b.cancelTextColor; }
    public int getCancelTextSize() { return b.cancelTextSize; }
    public WheelType getWheelType() { return b.wheelType; }
    public int getVisibleItems() { return b.visibleItems; }
    public String getDefaultProvinceName() { return b.province; }
    public String getDefaultCityName() { return b.city; }
    public boolean isProvinceCyclic() { return b.provinceCyclic; }
    public boolean isCityCyclic() { return b.cityCyclic; }
    public boolean isDistrictCyclic() { return b.districtCyclic; }
    public boolean isShowGAT() { return b.showGAT; }

    public static class Builder {
        String title = "";
        int titleTextSize = 18;
        String titleTextColor = "#000000";
        String titleBackgroundColor = "#FFFFFF";
        String confirmText = "OK";
        String confirmTextColor = "#000000";
        int confirmTextSize = 16;
        String cancelText = "Cancel";
        String cancelTextColor = "#000000";
        int cancelTextSize = 16;
        WheelType wheelType = WheelType.PRO_CITY_DIS;
        /**
         * showBackground, drawShadows, lineColor and lineHeight are stored, but no getter returns
         * them, so they change nothing in this stub. The library's picker uses them for its
         * background and wheel styling.
         */
        boolean showBackground = true;
        int visibleItems = 5;
        String province;
        String city;
        boolean provinceCyclic, cityCyclic, districtCyclic;
        boolean drawShadows;
        String lineColor;
        int lineHeight;
        boolean showGAT;

        public Builder title(String v) { title = v; return this; }
        public Builder titleTextSize(int v) { titleTextSize = v; return this; }
        public Builder titleTextColor(String v) { titleTextColor = v; return this; }
        public Builder titleBackgroundColor(String v) { titleBackgroundColor = v; return this; }
        public Builder confirTextColor(String v) { confirmTextColor = v; return this; }
        public Builder confirmText(String v) { confirmText = v; return this; }
        public Builder confirmTextSize(int v) { confirmTextSize = v; return this; }
        public Builder cancelTextColor(String v) { cancelTextColor = v; return this; }
        public Builder cancelText(String v) { cancelText = v; return this; }
        public Builder cancelTextSize(int v) { cancelTextSize = v; return this; }
        public Builder setCityWheelType(WheelType v) { wheelType = v; return this; }
        public Builder showBackground(boolean v) { showBackground = v; return this; }
        public Builder visibleItemsCount(int v) { visibleItems = v; return this; }
        public Builder province(String v) { province = v; return this; }
        public Builder city(String v) { city = v; return this; }
        public Builder provinceCyclic(boolean v) { provinceCyclic = v; return this; }
        public Builder cityCyclic(boolean v) { cityCyclic = v; return this; }
        public Builder districtCyclic(boolean v) { districtCyclic = v; return this; }
        public Builder drawShadows(boolean v) { drawShadows = v; return this; }
        public Builder setLineColor(String v) { lineColor = v; return this; }
        public Builder setLineHeigh(int v) { lineHeight = v; return this; }
        public Builder setShowGAT(boolean v) { showGAT = v; return this; }

        public CityConfig build() {
            return new CityConfig(this);
        }
    }
}
