/*
 * Holds one offer or outlet record as plain values. The constructor receives every field at once,
 * and each field then has a getter and a setter that read or replace it with no checks or
 * conversion. Text, ids, images, distance and rating are all kept as Strings, while latitude and
 * longitude are boxed Doubles that can be null. Fields ending in _eng or _en sit beside twins
 * ending in _ar, and nothing here picks between them, so the caller chooses which one to show. No
 * field is derived from another, so setters can be called in any order.
 */
package com.torrorex.mydiscounter.DataModels;

/**
 * Instances are mutable and have no equals or hashCode of their own, so two records with the same
 * id still count as different objects in collections that rely on equality.
 */
public class NewOffersModel {
    /**
     * Fields have no access modifier, so any class in the DataModels package can read or assign
     * them directly without going through the setters.
     */
    String id;
    String name_eng;
    String name_ar;
    String description_eng;
    String description_ar;
    String email;
    String mobile;
    String image;
    String image_thumb;
    String maintypeeng;
    String maintypear;
    String servicetypeeng;
    String servicetypear;
    String standard_en;
    String standard_ar;
    String location_eng;
    String location_ar;
    String area_eng;
    String area_ar;
    String district_eng;
    String district_ar;
    String country_en;
    String country_ar;
    /**
     * Boxed Double, so a missing coordinate can be stored as null; unboxing that null into a
     * double throws NullPointerException.
     */
    Double latitude;
    Double longitude;
    String regpin;
    String outletid;
    String categoryid;
    /**
     * Distance and rating are kept as the exact text passed in; any numeric use needs the caller
     * to parse them and to handle text that is not a number.
     */
    String distance;
    String rating;
    String addressno;
    String cuisinetype_en;
    String cuisinetype_ar;
    String premium;

    /**
     * Arguments are copied into fields one to one, and null is accepted and stored as is for every
     * one of them. All but latitude and longitude are Strings, so two swapped String arguments
     * still compile and simply land in the wrong fields; callers must follow this parameter order
     * exactly.
     */
    public NewOffersModel(String id, String name_eng, String name_ar, String description_eng, String description_ar, String email, String mobile, String image, String image_thumb, String maintypeeng, String maintypear, String servicetypeeng, String servicetypear, String standard_en, String standard_ar, String location_eng, String location_ar, String area_eng, String area_ar, String district_eng, String district_ar, String country_en, String country_ar, Double latitude, Double longitude, String regpin, String outletid, String categoryid, String distance, String rating, String addressno, String cuisinetype_en, String cuisinetype_ar, String premium) {
        this.id = id;
        this.name_eng = name_eng;
        this.name_ar = name_ar;
        this.description_eng = description_eng;
        this.description_ar = description_ar;
        this.email = email;
        this.mobile = mobile;
        this.image = image;
        this.image_thumb = image_thumb;
        this.maintypeeng = maintypeeng;
        this.maintypear = maintypear;
        this.servicetypeeng = servicetypeeng;
        this.servicetypear = servicetypear;
        this.standard_en = standard_en;
        this.standard_ar = standard_ar;
        this.location_eng = location_eng;
        this.location_ar = location_ar;
        this.area_eng = area_eng;
        this.area_ar = area_ar;
        this.district_eng = district_eng;
        this.district_ar = district_ar;
        this.country_en = country_en;
        this.country_ar = country_ar;
        this.latitude = latitude;
        this.longitude = longitude;
        this.regpin = regpin;
        this.outletid = outletid;
        this.categoryid = categoryid;
        this.distance = distance;
        this.rating = rating;
        this.addressno = addressno;
        this.cuisinetype_en = cuisinetype_en;
        this.cuisinetype_ar = cuisinetype_ar;
        this.premium = premium;
    }

    public String getAddressno() {
        return addressno;
    }

    public String getArea_ar() {
        return area_ar;
    }

    public String getArea_eng() {
        return area_eng;
    }

    public String getCategoryid() {
        return categoryid;
    }

    public String getCountry_ar() {
        return country_ar;
    }

    public String getCountry_en() {
        return country_en;
    }

    public String getCuisinetype_ar() {
        return cuisinetype_ar;
    }

    public String getCuisinetype_en() {
        return cuisinetype_en;
    }

    public String getDescription_ar() {
        return description_ar;
    }

    public String getDescription_eng() {
        return description_eng;
    }

    /**
     * Returns the distance text unchanged; no unit or formatting is applied here.
     */
    public String getDistance() {
        return distance;
    }

    public String getDistrict_ar() {
        return district_ar;
    }

    public String getDistrict_eng() {
        return district_eng;
    }

    public String getEmail() {
        return email;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getImage_thumb() {
        return image_thumb;
    }

    /**
     * Returns the stored Double itself; assigning it to a double when it is null throws
     * NullPointerException, so callers should check for null first.
     */
    public Double getLatitude() {
        return latitude;
    }

    public String getLocation_ar() {
        return location_ar;
    }

    public String getLocation_eng() {
        return location_eng;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getMaintypear() {
        return maintypear;
    }

    public String getMaintypeeng() {
        return maintypeeng;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName_ar() {
        return name_ar;
    }

    public String getName_eng() {
        return name_eng;
    }

    public String getOutletid() {
        return outletid;
    }

    public String getPremium() {
        return premium;
    }

    /**
     * Returns the rating text as stored, for example "4.5"; converting it with Double.parseDouble
     * throws NumberFormatException on empty or non-numeric text.
     */
    public String getRating() {
        return rating;
    }

    public String getRegpin() {
        return regpin;
    }

    public String getServicetypear() {
        return servicetypear;
    }

    public String getServicetypeeng() {
        return servicetypeeng;
    }

    public String getStandard_ar() {
        return standard_ar;
    }

    public String getStandard_en() {
        return standard_en;
    }

    /**
     * Each setter replaces a single field and leaves every other field untouched. None of them
     * validates its argument, so null or empty text is stored as given.
     */
    public void setAddressno(String addressno) {
        this.addressno = addressno;
    }

    public void setArea_ar(String area_ar) {
        this.area_ar = area_ar;
    }

    public void setArea_eng(String area_eng) {
        this.area_eng = area_eng;
    }

    public void setCategoryid(String categoryid) {
        this.categoryid = categoryid;
    }

    public void setCountry_ar(String country_ar) {
        this.country_ar = country_ar;
    }

    public void setCountry_en(String country_en) {
        this.country_en = country_en;
    }

    public void setCuisinetype_ar(String cuisinetype_ar) {
        this.cuisinetype_ar = cuisinetype_ar;
    }

    public void setCuisinetype_en(String cuisinetype_en) {
        this.cuisinetype_en = cuisinetype_en;
    }

    public void setDescription_ar(String description_ar) {
        this.description_ar = description_ar;
    }

    public void setDescription_eng(String description_eng) {
        this.description_eng = description_eng;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setDistrict_ar(String district_ar) {
        this.district_ar = district_ar;
    }

    public void setDistrict_eng(String district_eng) {
        this.district_eng = district_eng;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setImage_thumb(String image_thumb) {
        this.image_thumb = image_thumb;
    }

    /**
     * Accepts null. This setter does not keep latitude and longitude in step, so updating one
     * coordinate alone leaves a point that mixes an old value with a new one.
     */
    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLocation_ar(String location_ar) {
        this.location_ar = location_ar;
    }

    public void setLocation_eng(String location_eng) {
        this.location_eng = location_eng;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setMaintypear(String maintypear) {
        this.maintypear = maintypear;
    }

    public void setMaintypeeng(String maintypeeng) {
        this.maintypeeng = maintypeeng;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName_ar(String name_ar) {
        this.name_ar = name_ar;
    }

    public void setName_eng(String name_eng) {
        this.name_eng = name_eng;
    }

    public void setOutletid(String outletid) {
        this.outletid = outletid;
    }

    public void setPremium(String premium) {
        this.premium = premium;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setRegpin(String regpin) {
        this.regpin = regpin;
    }

    public void setServicetypear(String servicetypear) {
        this.servicetypear = servicetypear;
    }

    public void setServicetypeeng(String servicetypeeng) {
        this.servicetypeeng = servicetypeeng;
    }

    public void setStandard_ar(String standard_ar) {
        this.standard_ar = standard_ar;
    }

    public void setStandard_en(String standard_en) {
        this.standard_en = standard_en;
    }
}
