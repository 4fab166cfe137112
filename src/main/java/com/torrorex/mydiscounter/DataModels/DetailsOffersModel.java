/*
 * Carries one offer record, all of it as strings, from the code that builds it to the screens that
 * read it. The two constructors share one body: the shorter one forwards to the longer one with
 * offerShared and membershipactivation set to null. No value is converted, trimmed or validated,
 * so prices, dates and flags stay in whatever text form the caller supplied.
 */
package com.torrorex.mydiscounter.DataModels;

public class DetailsOffersModel {
    /**
     * Twenty-four string fields; only some have getters, and the rest can be read only from inside
     * the package.
     */
    String id, offerid, offeroutletaddressid, offerstatus, offeroutletid, offercategoryid, descriptioneng, descriptionar, offerimage, offertype,
            offerreservedone, offerreservedtwo, offercreatedat, offernature, offerShared, offeruserfrstname, offeruserlastname, offerredeemdate,
            offervaliddate, offerprice, offerspecial, offerspecialstartdate, offerspecialenddate, membershipactivation;

    public DetailsOffersModel(String id, String offerid, String offeroutletaddressid, String offerstatus, String offeroutletid, String offercategoryid,
                              String descriptioneng, String descriptionar, String offerimage, String offertype, String offerreservedone,
                              String offerreservedtwo, String offercreatedat, String offernature, String offeruserfrstname, String offeruserlastname,
                              String offerredeemdate, String offervaliddate, String offerprice, String offerspecial, String offerspecialstartdate,
                              String offerspecialenddate) {
        // The two extra values go in by position: null for offerShared comes right after
        // offernature, and null for membershipactivation comes last. Any reordering of the long
        // parameter list must be matched here, because every argument is a String and the compiler
        // cannot catch a swap.
        this(id, offerid, offeroutletaddressid, offerstatus, offeroutletid, offercategoryid, descriptioneng, descriptionar, offerimage, offertype,
                offerreservedone, offerreservedtwo, offercreatedat, offernature, null, offeruserfrstname, offeruserlastname, offerredeemdate,
                offervaliddate, offerprice, offerspecial, offerspecialstartdate, offerspecialenddate, null);
    }

    public DetailsOffersModel(String id, String offerid, String offeroutletaddressid, String offerstatus, String offeroutletid, String offercategoryid,
                              String descriptioneng, String descriptionar, String offerimage, String offertype, String offerreservedone,
                              String offerreservedtwo, String offercreatedat, String offernature, String offerShared, String offeruserfrstname,
                              String offeruserlastname, String offerredeemdate, String offervaliddate, String offerprice, String offerspecial,
                              String offerspecialstartdate, String offerspecialenddate, String membershipactivation) {
        this.id = id;
        this.offerid = offerid;
        this.offeroutletaddressid = offeroutletaddressid;
        this.offerstatus = offerstatus;
        this.offeroutletid = offeroutletid;
        this.offercategoryid = offercategoryid;
        this.descriptioneng = descriptioneng;
        this.descriptionar = descriptionar;
        this.offerimage = offerimage;
        this.offertype = offertype;
        this.offerreservedone = offerreservedone;
        this.offerreservedtwo = offerreservedtwo;
        this.offercreatedat = offercreatedat;
        this.offernature = offernature;
        // Null when the object came from the 22-argument constructor.
        this.offerShared = offerShared;
        this.offeruserfrstname = offeruserfrstname;
        this.offeruserlastname = offeruserlastname;
        this.offerredeemdate = offerredeemdate;
        this.offervaliddate = offervaliddate;
        this.offerprice = offerprice;
        this.offerspecial = offerspecial;
        this.offerspecialstartdate = offerspecialstartdate;
        this.offerspecialenddate = offerspecialenddate;
        this.membershipactivation = membershipactivation;
    }

    public String getOfferid() {
        return offerid;
    }

    public String getOfferoutletaddressid() {
        return offeroutletaddressid;
    }

    public String getDescriptioneng() {
        return descriptioneng;
    }

    public String getDescriptionar() {
        return descriptionar;
    }

    public String getOfferimage() {
        return offerimage;
    }

    public String getOffernature() {
        return offernature;
    }

    /**
     * Returns null for offers built with the shorter constructor, so callers must check for null
     * before calling equals on the result.
     */
    public String getOfferShared() {
        return offerShared;
    }

    public String getOfferuserfrstname() {
        return offeruserfrstname;
    }

    /**
     * Raw text in whatever date format the source used; no parsing happens here.
     */
    public String getOffervaliddate() {
        return offervaliddate;
    }

    /**
     * Returned as the raw string; turning it into a number, and handling an empty or non-numeric
     * value, is left to the caller.
     */
    public String getOfferprice() {
        return offerprice;
    }

    public String getOfferspecial() {
        return offerspecial;
    }

    public String getOfferspecialenddate() {
        return offerspecialenddate;
    }
}
