/*
 * Holds one flat record of 18 strings, 13 offer fields followed by five fields prefixed
 * offerlimits. All are set by one positional constructor, then read or replaced through plain
 * getters and setters. Nothing is parsed, checked or derived, so dates and status values stay as
 * the caller's text, null included. Unlike RedeemOfeersModel it extends only Object and holds no
 * list, so each instance carries exactly one set of offerlimits values and uses Object's
 * identity-based equals and hashCode.
 */
package com.torrorex.mydiscounter.DataModels;

public class RedeemOfferModel {
    /**
     * Package-private and null until the constructor runs. Same-package classes may also assign
     * these directly, bypassing the setters.
     */
    String id,offerid,offerstatus,offeroutletid,offercategoryid,descriptioneng
            ,descriptionar,offerimage,offertype,offerstartdate,
            offerexpirydate,offercreatedate,offervaliddate,offerlimitsid,offerlimitsofferid,
            offerlimitslimitdate,offerlimitsreason,offerlimitsstatus;
    /**
     * Copies the 18 arguments into the fields in declaration order with no checks. All parameters
     * are String, so a positional slip such as exchanging offerlimitsid and offerlimitsofferid
     * compiles cleanly and stores each id in the other's field.
     */
    public RedeemOfferModel(   String id,
                                  String offerid,
                                  String offerstatus,
                                  String offeroutletid,
                                  String offercategoryid,
                                  String descriptioneng,
                                  String descriptionar,
                                  String offerimage,
                                  String offertype,
                                  String offerstartdate,
                                  String offerexpirydate,
                                  String offercreatedate,
                                  String offervaliddate,
                                  String offerlimitsid,
                                 String offerlimitsofferid,
                               String offerlimitslimitdate,
                             String offerlimitsreason,
                             String offerlimitsstatus
    ){
        this.id=id;
        this.offerid=offerid;
        this.offerstatus=offerstatus;
        this.offeroutletid=offeroutletid;
        this.offercategoryid=offercategoryid;
        this.descriptioneng=descriptioneng;
        this.descriptionar=descriptionar;
        this.offerimage=offerimage;
        this.offertype=offertype;
        this.offerstartdate=offerstartdate;
        this.offerexpirydate=offerexpirydate;
        this.offercreatedate=offercreatedate;
        this.offervaliddate=offervaliddate;
        this.offerlimitsid=offerlimitsid;
        this.offerlimitsofferid=offerlimitsofferid;
        this.offerlimitslimitdate=offerlimitslimitdate;
        this.offerlimitsreason=offerlimitsreason;
        this.offerlimitsstatus=offerlimitsstatus;
    }

    public String getDescriptionar() {
        return descriptionar;
    }

    public String getDescriptioneng() {
        return descriptioneng;
    }

    public String getId() {
        return id;
    }

    public String getOffercategoryid() {
        return offercategoryid;
    }

    public String getOffercreatedate() {
        return offercreatedate;
    }

    public String getOfferexpirydate() {
        return offerexpirydate;
    }

    public String getOfferid() {
        return offerid;
    }

    public String getOfferimage() {
        return offerimage;
    }

    public String getOfferlimitsid() {
        return offerlimitsid;
    }

    /**
     * Returned as stored text; ordering these dates needs parsing, because string order only
     * matches date order for fixed-width formats.
     */
    public String getOfferlimitslimitdate() {
        return offerlimitslimitdate;
    }

    public String getOfferlimitsofferid() {
        return offerlimitsofferid;
    }

    public String getOfferlimitsreason() {
        return offerlimitsreason;
    }

    /**
     * Kept separate from offerstatus; nothing here relates the two, so each holds only what was
     * passed or last set.
     */
    public String getOfferlimitsstatus() {
        return offerlimitsstatus;
    }

    public String getOfferoutletid() {
        return offeroutletid;
    }

    public String getOfferstartdate() {
        return offerstartdate;
    }

    public String getOfferstatus() {
        return offerstatus;
    }

    public String getOffertype() {
        return offertype;
    }

    public String getOffervaliddate() {
        return offervaliddate;
    }

    public void setDescriptionar(String descriptionar) {
        this.descriptionar = descriptionar;
    }

    public void setDescriptioneng(String descriptioneng) {
        this.descriptioneng = descriptioneng;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOffercategoryid(String offercategoryid) {
        this.offercategoryid = offercategoryid;
    }

    public void setOffercreatedate(String offercreatedate) {
        this.offercreatedate = offercreatedate;
    }

    public void setOfferexpirydate(String offerexpirydate) {
        this.offerexpirydate = offerexpirydate;
    }

    public void setOfferid(String offerid) {
        this.offerid = offerid;
    }

    public void setOfferimage(String offerimage) {
        this.offerimage = offerimage;
    }

    /**
     * Changes only this one offerlimits field; the other four prefixed fields are left as they
     * were, so replacing a whole limit entry takes five setter calls.
     */
    public void setOfferlimitsid(String offerlimitsid) {
        this.offerlimitsid = offerlimitsid;
    }

    public void setOfferlimitslimitdate(String offerlimitslimitdate) {
        this.offerlimitslimitdate = offerlimitslimitdate;
    }

    public void setOfferlimitsofferid(String offerlimitsofferid) {
        this.offerlimitsofferid = offerlimitsofferid;
    }

    public void setOfferlimitsreason(String offerlimitsreason) {
        this.offerlimitsreason = offerlimitsreason;
    }

    public void setOfferlimitsstatus(String offerlimitsstatus) {
        this.offerlimitsstatus = offerlimitsstatus;
    }

    public void setOfferoutletid(String offeroutletid) {
        this.offeroutletid = offeroutletid;
    }

    public void setOfferstartdate(String offerstartdate) {
        this.offerstartdate = offerstartdate;
    }

    public void setOfferstatus(String offerstatus) {
        this.offerstatus = offerstatus;
    }

    public void setOffertype(String offertype) {
        this.offertype = offertype;
    }

    /**
     * Accepts any text, null included, with no check that it falls between offerstartdate and
     * offerexpirydate.
     */
    public void setOffervaliddate(String offervaliddate) {
        this.offervaliddate = offervaliddate;
    }
}
