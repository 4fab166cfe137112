/*
 * Holds one offer with its targeting and location data. It repeats the cart offer fields (offer
 * and outlet names, image, ids, category, special marker and dates, address number and id) and
 * adds a type, age, gender, a per-day number, location distance and notification values, and
 * coordinates. There is no membership activation field. The constructor takes all 21 values at
 * once, and every field has a plain getter and setter with no checks. Every value except the
 * address number is a String, so any numeric or date meaning has to be parsed by the code that
 * reads them.
 */
package com.torrorex.mydiscounter.DataModels;

public class CartOffersModelGps {
    String offername_en;
    /**
     * Type is the second constructor argument, between the English and Arabic offer names, so a
     * missing or extra argument before it shifts both names.
     */
    String type;
    String offername_ar;
    String outletname_en;
    String outletname_ar;
    String offerimage;
    String offerid;
    String offeroutletid;
    String catid;
    String specailoffer;
    String specialstartdate;
    String specialenddate;
    /**
     * Age and gender are free strings; no range or allowed set is checked.
     */
    String age;
    String gender;
    /**
     * The per-day number is text here, while DayCountModel stores numberPerDay as an int. Moving
     * it across needs a parse; for example "3" becomes 3, and a non-numeric string fails at that
     * parse.
     */
    String number_per_day;
    /**
     * Location distance and location notification are unparsed strings, so comparing a distance to
     * a computed value needs a conversion first.
     */
    String location_distance;
    String location_notification;
    /**
     * The coordinates are Strings here, unlike the Double fields in AllOffersModel and the double
     * fields in BackgroundNotificationModel. Reading them as numbers needs Double.parseDouble,
     * which throws NumberFormatException on an empty or malformed value and NullPointerException
     * on null.
     */
    String latitude;
    String longitude;
    String addressid;
    /**
     * Address number is the only primitive field, so it cannot hold null.
     */
    int addressno;

    /**
     * Nineteen of the 21 parameters are Strings in a long run, so a swapped pair compiles and goes
     * unnoticed. addressno comes before addressid in the signature, though the body assigns
     * addressid first; the order does not matter because the two fields are independent.
     */
    public CartOffersModelGps(String offername_en, String type, String offername_ar, String outletname_en, String outletname_ar, String offerimage, String offerid, String offeroutletid, String catid, String specailoffer, String specialstartdate, String specialenddate, String age, String gender, String number_per_day, String location_distance, String location_notification, String latitude, String longitude, int addressno, String addressid) {
        this.offername_en = offername_en;
        this.type = type;
        this.offername_ar = offername_ar;
        this.outletname_en = outletname_en;
        this.outletname_ar = outletname_ar;
        this.offerimage = offerimage;
        this.offerid = offerid;
        this.offeroutletid = offeroutletid;
        this.catid = catid;
        this.specailoffer = specailoffer;
        this.specialstartdate = specialstartdate;
        this.specialenddate = specialenddate;
        this.age = age;
        this.gender = gender;
        this.number_per_day = number_per_day;
        this.location_distance = location_distance;
        this.location_notification = location_notification;
        this.latitude = latitude;
        this.longitude = longitude;
        // Both address fields are set last and do not depend on any earlier assignment.
        this.addressid = addressid;
        this.addressno = addressno;
    }

    public String getAddressid() {
        return addressid;
    }

    public int getAddressno() {
        return addressno;
    }

    public String getAge() {
        return age;
    }

    public String getCatid() {
        return catid;
    }

    public String getGender() {
        return gender;
    }

    /**
     * Returns the latitude text unchanged, for example "25.2", not a number.
     */
    public String getLatitude() {
        return latitude;
    }

    public String getLocation_distance() {
        return location_distance;
    }

    public String getLocation_notification() {
        return location_notification;
    }

    public String getLongitude() {
        return longitude;
    }

    /**
     * Returns the raw string; a caller treating it as a daily limit must parse and range-check it.
     */
    public String getNumber_per_day() {
        return number_per_day;
    }

    public String getOfferid() {
        return offerid;
    }

    public String getOfferimage() {
        return offerimage;
    }

    public String getOffername_ar() {
        return offername_ar;
    }

    public String getOffername_en() {
        return offername_en;
    }

    public String getOfferoutletid() {
        return offeroutletid;
    }

    public String getOutletname_ar() {
        return outletname_ar;
    }

    public String getOutletname_en() {
        return outletname_en;
    }

    public String getSpecailoffer() {
        return specailoffer;
    }

    public String getSpecialenddate() {
        return specialenddate;
    }

    public String getSpecialstartdate() {
        return specialstartdate;
    }

    /**
     * Returns the type string exactly as stored; this class attaches no meaning to its values.
     */
    public String getType() {
        return type;
    }

    public void setAddressid(String addressid) {
        this.addressid = addressid;
    }

    public void setAddressno(int addressno) {
        this.addressno = addressno;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setCatid(String catid) {
        this.catid = catid;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLocation_distance(String location_distance) {
        this.location_distance = location_distance;
    }

    public void setLocation_notification(String location_notification) {
        this.location_notification = location_notification;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setNumber_per_day(String number_per_day) {
        this.number_per_day = number_per_day;
    }

    public void setOfferid(String offerid) {
        this.offerid = offerid;
    }

    public void setOfferimage(String offerimage) {
        this.offerimage = offerimage;
    }

    public void setOffername_ar(String offername_ar) {
        this.offername_ar = offername_ar;
    }

    public void setOffername_en(String offername_en) {
        this.offername_en = offername_en;
    }

    public void setOfferoutletid(String offeroutletid) {
        this.offeroutletid = offeroutletid;
    }

    public void setOutletname_ar(String outletname_ar) {
        this.outletname_ar = outletname_ar;
    }

    public void setOutletname_en(String outletname_en) {
        this.outletname_en = outletname_en;
    }

    public void setSpecailoffer(String specailoffer) {
        this.specailoffer = specailoffer;
    }

    public void setSpecialenddate(String specialenddate) {
        this.specialenddate = specialenddate;
    }

    public void setSpecialstartdate(String specialstartdate) {
        this.specialstartdate = specialstartdate;
    }

    public void setType(String type) {
        this.type = type;
    }
}
