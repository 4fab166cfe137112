/*
 * Holds one record of 41 values, 39 strings and two Double coordinates. The record is filled once
 * through a single positional constructor, then read or replaced through one getter and one setter
 * per field. Many strings come in pairs whose names end in _eng or _en and _ar, and nothing here
 * chooses between a pair; the caller reads whichever it needs. No value is parsed, validated or
 * derived, so numeric-looking fields such as distance and rating keep whatever text the caller
 * passed, null included. The only shared state is the fields themselves, and no call order is
 * needed beyond building the object first.
 */
package com.torrorex.mydiscounter.DataModels;

/**
 * Declares no equals, hashCode or toString, so two instances holding identical values are still
 * unequal, and printing one shows only the class name and identity hash.
 */
public class RatingModel {
    /**
     * Package-private, so other classes in com.torrorex.mydiscounter.DataModels can read and
     * overwrite these directly without the setters. Each starts null, and country and keywords
     * have no constructor argument, so they keep that null until setCountry or setKeywords runs.
     */
    String id,name_eng,name_ar,description_eng,description_ar,email,mobile,image,base_path,itembackground_image,image_thumb,maintypeeng,maintypear,
            servicetypeeng,servicetypear,standard_en,standard_ar,location_eng,location_ar,area_eng,area_ar,district_eng,district_ar,country_en,
            country_ar,regpin,country,outletid,itemcategoryid,distance,rating,addressno,keywords,
            cuisinetype_en,cuisinetype_ar,premium,offers_available,fromtotime,membership_activation;
    /**
     * Boxed Double rather than double, so either coordinate may be null; unboxing a null one into
     * a primitive double throws NullPointerException.
     */
    Double latitude,longitude;
    /**
     * Copies each of its 39 arguments into the field of the same name, keeping nulls and empty
     * strings as given. Arguments are matched by position, and all but latitude and longitude are
     * String, so swapping two strings still compiles and quietly stores each in the other's field.
     * The order also differs from the field declaration: latitude and longitude follow country_ar,
     * and itembackground_image comes after itemcategoryid rather than after base_path. Neither
     * country nor keywords is a parameter, so both are null when this returns.
     */
    public RatingModel(
            String id,
            String name_eng,
            String name_ar,
            String description_eng,
            String description_ar,
            String email,
            String mobile,
            String image,
            String base_path,
            String image_thumb,
            String maintypeeng,
            String maintypear,
            String servicetypeeng,
            String servicetypear,
            String standard_en,
            String standard_ar,
            String location_eng,
            String location_ar,
            String area_eng,
            String area_ar,
            String district_eng,
            String district_ar,
            String country_en,
            String country_ar,
            Double latitude,
            Double longitude,
            String regpin,
            String outletid,
            String itemcategoryid,
            String itembackground_image,
            String distance,
            String rating,
            String addressno,
            String cuisinetype_en,
            String cuisinetype_ar,
            String premium,
            String offers_available,
            String fromtotime,
            String membership_activation)
    {
        this.id = id;
        this.name_eng = name_eng;
        this.name_ar = name_ar;
        this.description_eng = description_eng;
        this.description_ar = description_ar;
        this.email = email;
        this.mobile = mobile;
        this.image = image;
        this.base_path = base_path;
        this.itembackground_image = itembackground_image;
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
        this.outletid=outletid;
        this.itemcategoryid=itemcategoryid;
        this.distance=distance;
        this.rating=rating;
        this.addressno=addressno;
        this.cuisinetype_en=cuisinetype_en;
        this.cuisinetype_ar=cuisinetype_ar;
        this.premium=premium;
        this.offers_available=offers_available;
        this.fromtotime=fromtotime;
        this.membership_activation=membership_activation;
        this.keywords=keywords;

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

    public String getBase_path() {
        return base_path;
    }

    /**
     * Returns null unless setCountry has run, because the constructor never assigns country.
     */
    public String getCountry() {
        return country;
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
     * Returns the text as stored, so numeric use needs parsing. Double.parseDouble throws
     * NullPointerException on null and NumberFormatException on an empty or non-numeric string.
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

    public String getFromtotime() {
        return fromtotime;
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

    public String getItembackground_image() {
        return itembackground_image;
    }

    public String getItemcategoryid() {
        return itemcategoryid;
    }

    /**
     * Returns null unless setKeywords has run, since keywords takes no constructor argument.
     */
    public String getKeywords() {
        return keywords;
    }

    /**
     * Returns the boxed value, possibly null; assigning it straight to a double unboxes it and
     * throws NullPointerException on null.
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

    public String getMembership_activation() {
        return membership_activation;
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

    public String getOffers_available() {
        return offers_available;
    }

    public String getOutletid() {
        return outletid;
    }

    public String getPremium() {
        return premium;
    }

    /**
     * Also text, so comparing two ratings with compareTo orders them as strings, putting "10"
     * before "9"; parse them first to rank them by number.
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
     * Each setter replaces its field outright with no check, so a null or empty string is stored
     * as given and the previous value is lost.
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

    public void setBase_path(String base_path) {
        this.base_path = base_path;
    }

    /**
     * The only way in this class to give country a value, since the constructor leaves it null.
     */
    public void setCountry(String country) {
        this.country = country;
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

    public void setFromtotime(String fromtotime) {
        this.fromtotime = fromtotime;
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

    public void setItembackground_image(String itembackground_image) {
        this.itembackground_image = itembackground_image;
    }

    public void setItemcategoryid(String itemcategoryid) {
        this.itemcategoryid = itemcategoryid;
    }

    /**
     * The only way in this class to give keywords a value after construction.
     */
    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    /**
     * Accepts null, which getLatitude then returns unchanged.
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

    /**
     * Changes only the longitude, so moving the point to new coordinates needs both setLatitude
     * and setLongitude; calling just one leaves a mixed pair.
     */
    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setMaintypear(String maintypear) {
        this.maintypear = maintypear;
    }

    public void setMaintypeeng(String maintypeeng) {
        this.maintypeeng = maintypeeng;
    }

    public void setMembership_activation(String membership_activation) {
        this.membership_activation = membership_activation;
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

    public void setOffers_available(String offers_available) {
        this.offers_available = offers_available;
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
