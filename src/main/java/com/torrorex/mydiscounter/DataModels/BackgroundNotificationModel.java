/*
 * Holds one outlet's identity and position: country, outlet id, English and Arabic names, image,
 * regpin, coordinates, address number, category id, an integer distance limit and an address id.
 * The constructor takes all twelve values at once, and the setters can overwrite any of them
 * afterwards without validation. Unlike the listing model, the coordinates here are primitives, so
 * this record always has numeric latitude and longitude values.
 */
package com.torrorex.mydiscounter.DataModels;

public class BackgroundNotificationModel {
    String country;
    String outlet_id;
    String name_en;
    String name_ar;
    String outlet_img;
    String outlet_regpin;
    /**
     * Primitive doubles cannot be null. A caller that holds a null Double and passes it to the
     * constructor or a setter throws NullPointerException while unboxing, before this class sees
     * it.
     */
    double latitude;
    double longitude;
    /**
     * The address number is a String here, while the cart offer models keep addressno as an int,
     * so moving values between them needs a conversion at the caller.
     */
    String address_no;
    String cat_id;
    /**
     * The distance limit is a whole number with no bound check: zero or negative values are stored
     * as given.
     */
    int distancelimit;
    String addressid;


    /**
     * Arguments follow the field declaration order. The two coordinates sit next to each other
     * with the same type, so swapping latitude and longitude compiles without error and silently
     * moves the point.
     */
    public BackgroundNotificationModel(String country, String outlet_id, String name_en, String name_ar, String outlet_img, String outlet_regpin, double latitude, double longitude, String address_no, String cat_id, int distancelimit, String addressid) {
        this.country = country;
        this.outlet_id = outlet_id;
        this.name_en = name_en;
        this.name_ar = name_ar;
        this.outlet_img = outlet_img;
        this.outlet_regpin = outlet_regpin;
        this.latitude = latitude;
        this.longitude = longitude;
        this.address_no = address_no;
        this.cat_id = cat_id;
        this.distancelimit = distancelimit;
        this.addressid = addressid;
    }

    public String getAddress_no() {
        return address_no;
    }

    public String getAddressid() {
        return addressid;
    }

    public String getCat_id() {
        return cat_id;
    }

    public String getCountry() {
        return country;
    }

    public int getDistancelimit() {
        return distancelimit;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getName_ar() {
        return name_ar;
    }

    public String getName_en() {
        return name_en;
    }

    public String getOutlet_id() {
        return outlet_id;
    }

    public String getOutlet_img() {
        return outlet_img;
    }

    public String getOutlet_regpin() {
        return outlet_regpin;
    }

    public void setAddress_no(String address_no) {
        this.address_no = address_no;
    }

    public void setAddressid(String addressid) {
        this.addressid = addressid;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDistancelimit(int distancelimit) {
        this.distancelimit = distancelimit;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setName_ar(String name_ar) {
        this.name_ar = name_ar;
    }

    public void setName_en(String name_en) {
        this.name_en = name_en;
    }

    public void setOutlet_id(String outlet_id) {
        this.outlet_id = outlet_id;
    }

    public void setOutlet_img(String outlet_img) {
        this.outlet_img = outlet_img;
    }

    public void setOutlet_regpin(String outlet_regpin) {
        this.outlet_regpin = outlet_regpin;
    }
}
