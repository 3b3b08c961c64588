/*
 * Plain holder for one vendor's name, mobile, address and city, filled through setters and read by
 * VendorAdapter for its rows and search.
 */
package com.velnovia.com;

public class OperatorModelVendorList {
    private String name, mobile, address, city;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
