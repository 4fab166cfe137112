/*
 * Holds one offer selected for an outlet: English and Arabic offer and outlet names, image, offer
 * and outlet ids, category id, a special-offer marker with start and end dates, membership
 * activation, and the outlet address number and id. All values come in through one
 * fourteen-argument constructor and are stored unchanged. Getters and setters then expose each
 * field directly. The dates and the marker stay as strings and are never parsed, so whether an
 * offer is currently inside its special period is not decided here.
 */
package com.torrorex.mydiscounter.DataModels;

public class CartOffersModel {
    /**
     * Membership activation is the first constructor argument here, unlike the listing model,
     * where it is the last one.
     */
    String membership_activation;
    String offername_en;
    String offername_ar;
    String outletname_en;
    String outletname_ar;
    String offerimage;
    String offerid;
    String offeroutletid;
    String catid;
    /**
     * The special-offer flag is free text; this class does not check it against the dates below.
     */
    String specailoffer;
    /**
     * The start and end dates are kept as supplied strings. Nothing ensures the start precedes the
     * end or that either one is in a valid date format.
     */
    String specialstartdate;
    String  specialenddate;
    /**
     * Address number is a primitive int, so it defaults to nothing: the constructor requires a
     * value, and a boxed null passed from a caller fails at unboxing.
     */
    int addressno;
    String addressid;

    /**
     * Twelve String parameters come first, in a fixed order. A swapped pair such as offername_en
     * and outletname_en compiles and stores the names in each other's fields. The int addressno
     * comes before the String addressid, so exchanging those two is rejected by the compiler.
     */
    public CartOffersModel(String membership_activation, String offername_en, String offername_ar, String outletname_en, String outletname_ar, String offerimage, String offerid, String offeroutletid, String catid, String specailoffer, String specialstartdate, String specialenddate, int addressno, String addressid) {
        this.membership_activation = membership_activation;
        this.offername_en = offername_en;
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
        this.addressno = addressno;
        this.addressid = addressid;
    }

    /**
     * Returns the address id as a String, separate from the numeric address number.
     */
    public String getAddressid() {
        return addressid;
    }

    /**
     * Returns the int address number set by the constructor or by setAddressno.
     */
    public int getAddressno() {
        return addressno;
    }

    public String getCatid() {
        return catid;
    }

    public String getMembership_activation() {
        return membership_activation;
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

    /**
     * Returns the marker exactly as stored, including null if the constructor was given null.
     */
    public String getSpecailoffer() {
        return specailoffer;
    }

    public String getSpecialenddate() {
        return specialenddate;
    }

    /**
     * The start date is returned as the original string; callers that compare dates must parse it
     * themselves.
     */
    public String getSpecialstartdate() {
        return specialstartdate;
    }

    public void setAddressid(String addressid) {
        this.addressid = addressid;
    }

    public void setAddressno(int addressno) {
        this.addressno = addressno;
    }

    public void setCatid(String catid) {
        this.catid = catid;
    }

    public void setMembership_activation(String membership_activation) {
        this.membership_activation = membership_activation;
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
}
