// Stand-in for the Baidu Location SDK's Address: the address parts of a BDLocation.
package com.baidu.location;

public class Address {

    public final String address;
    public final String province;
    public final String city;
    /**
     * The SDK's Address also has further parts, such as country and street.
     */
    public final String district;

    public Address(String address, String province, String city, String district) {
        this.address = address;
        this.province = province;
        this.city = city;
        this.district = district;
    }
}
