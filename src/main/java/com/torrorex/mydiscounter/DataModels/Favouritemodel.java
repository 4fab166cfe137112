/*
 * Holds one favourite outlet as display-ready strings: its name, image, district, country,
 * distance, address number and rating. It also keeps the outlet and category ids needed to reopen
 * it. Arabic names for the name, district and country sit in separate fields beside the English
 * ones. The object is built once through the constructor and read back through getters, and the
 * setters replace single values without checking them.
 */
package com.torrorex.mydiscounter.DataModels;

public class Favouritemodel {
    String id;
    String name;
    String image;
    String district;
    String countryname;
    String distance;
    String addressno;
    String rating;
    String outletid;
    String categoryid;
    String name_ar;
    String district_ar;
    String countryname_ar;

    /**
     * Thirteen Strings matched by position. The three Arabic values come last, as the eleventh to
     * thirteenth arguments, not beside their English counterparts. Mixing up name and name_ar, or
     * district and district_ar, compiles and simply stores the wrong language.
     */
    public Favouritemodel(String id, String name, String image, String district, String countryname, String distance, String addressno, String rating, String outletid, String categoryid, String name_ar, String district_ar, String countryname_ar) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.district = district;
        this.countryname = countryname;
        this.distance = distance;
        this.addressno = addressno;
        this.rating = rating;
        this.outletid = outletid;
        this.categoryid = categoryid;
        this.name_ar = name_ar;
        this.district_ar = district_ar;
        this.countryname_ar = countryname_ar;
    }

    public String getAddressno() {
        return addressno;
    }

    public String getCategoryid() {
        return categoryid;
    }

    public String getCountryname() {
        return countryname;
    }

    public String getCountryname_ar() {
        return countryname_ar;
    }

    /**
     * Text, not a number. Parse it before comparing favourites by distance, because a plain string
     * compare puts "10" before "9".
     */
    public String getDistance() {
        return distance;
    }

    public String getDistrict() {
        return district;
    }

    public String getDistrict_ar() {
        return district_ar;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getName_ar() {
        return name_ar;
    }

    public String getOutletid() {
        return outletid;
    }

    /**
     * Returned exactly as stored. Convert it before any numeric use such as sorting by rating.
     */
    public String getRating() {
        return rating;
    }

    public void setAddressno(String addressno) {
        this.addressno = addressno;
    }

    public void setCategoryid(String categoryid) {
        this.categoryid = categoryid;
    }

    public void setCountryname(String countryname) {
        this.countryname = countryname;
    }

    public void setCountryname_ar(String countryname_ar) {
        this.countryname_ar = countryname_ar;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setDistrict_ar(String district_ar) {
        this.district_ar = district_ar;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setName_ar(String name_ar) {
        this.name_ar = name_ar;
    }

    public void setOutletid(String outletid) {
        this.outletid = outletid;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }
}
