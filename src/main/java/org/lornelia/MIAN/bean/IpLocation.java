/*
 * Mirrors the nested shape of the location reply: the top level holds status and address text,
 * Content holds the Point and the AddressDetail, and each level is a plain getter and setter
 * holder.
 */
package org.lornelia.MIAN.bean;

/**
 * The reply of the IP location service LocationTracker asks when no fix is had: status 0 on
 * success, the address text, and the place (point x = longitude, y = latitude, and its city).
 */
public class IpLocation {
    private int status;
    private String address;
    /**
     * Null when the reply had no content, so a reader checks content, then point or
     * address_detail, before using a coordinate or the city.
     */
    private Content content;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public static class Content {
        private Point point;
        private AddressDetail address_detail;

        public Point getPoint() {
            return point;
        }

        public void setPoint(Point point) {
            this.point = point;
        }

        public AddressDetail getAddress_detail() {
            return address_detail;
        }

        public void setAddress_detail(AddressDetail address_detail) {
            this.address_detail = address_detail;
        }
    }

    public static class Point {
        /**
         * Longitude is in x and latitude in y, so an API that takes latitude first gets getY() and
         * then getX().
         */
        private double x;
        private double y;

        public double getX() {
            return x;
        }

        public void setX(double x) {
            this.x = x;
        }

        public double getY() {
            return y;
        }

        public void setY(double y) {
            this.y = y;
        }
    }

    public static class AddressDetail {
        private String city;

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }
    }
}
