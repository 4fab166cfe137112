/*
 * Combines two things in one object: an ArrayList of OfferlimitsModel elements inherited
 * unchanged, and 27 string fields set together by one positional constructor. The constructor
 * implicitly calls the no-argument ArrayList constructor, so every instance starts as an empty
 * list whatever strings it is given. Elements arrive only through inherited list methods such as
 * add. The string fields have plain getters and setters with no parsing, so dates, prices and
 * limits stay in the caller's text form. Because equals, hashCode and toString come from
 * ArrayList, they look only at the list elements and ignore every string field.
 */
package com.torrorex.mydiscounter.DataModels;

import java.util.ArrayList;

/**
 * Two instances with different ids but the same elements, such as two freshly built ones with
 * empty lists, are equal under equals and share a hashCode, so a HashSet or HashMap key treats
 * them as one.
 */
public class RedeemOfeersModel extends ArrayList<OfferlimitsModel> {
    /**
     * Package-private, so classes in the same package can change these without the setters. The
     * inherited list methods never read or change them; they live beside the elements, not inside
     * them.
     */
    String id,offerid,offerstatus,offeroutletid,offercategoryid,descriptioneng
            ,descriptionar,offerimage,offertype,offer_unit,limit_to_start,
            limit_to_end,offer_price,offers_estimate_price,offerstartdate,
            offerexpirydate,minimumoeder,min_persons_per_offer,weekends,adv_booking,birthday,imei
            ,offercreatedate,offervaliddate,upon_reservation,limited_quantity,merchant_rules;
    /**
     * Assigns its 27 arguments to the fields in declaration order, one to one, with no checks.
     * Every parameter is String, so callers must match this exact order; swapping offerstartdate
     * and offerexpirydate, say, still compiles and stores each date in the other field.
     */
    public RedeemOfeersModel(  String id,
                               String offerid,
                                  String offerstatus,
                                  String offeroutletid,
                                  String offercategoryid,
                                  String descriptioneng,
                                  String descriptionar,
                                  String offerimage,
                                  String offertype,
                                  String offer_unit,
                                  String limit_to_start,
                                  String limit_to_end,
                                  String offer_price,
                                  String offers_estimate_price,
                                  String offerstartdate,
                                  String offerexpirydate,
                                  String minimumoeder,
                                   String min_persons_per_offer,
                                   String weekends,
                                   String adv_booking,
                                   String birthday,
                                    String imei,
                                    String offercreatedate,
                                    String offervaliddate,
                                    String upon_reservation,
                                    String limited_quantity,
                                    String merchant_rules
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
        this.offer_unit=offer_unit;
        this.limit_to_start=limit_to_start;
        this.limit_to_end=limit_to_end;
        this.offer_price=offer_price;
        this.offers_estimate_price=offers_estimate_price;
        this.offerstartdate=offerstartdate;
        this.offerexpirydate=offerexpirydate;
        this.minimumoeder=minimumoeder;
        this.min_persons_per_offer=min_persons_per_offer;
        this.weekends=weekends;
        this.adv_booking=adv_booking;
        this.birthday=birthday;
        this.imei=imei;
        this.offercreatedate=offercreatedate;
        this.offervaliddate=offervaliddate;
        this.upon_reservation=upon_reservation;
        this.limited_quantity=limited_quantity;
        this.merchant_rules=merchant_rules;
    }

    public String getAdv_booking() {
        return adv_booking;
    }

    public String getBirthday() {
        return birthday;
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

    public String getImei() {
        return imei;
    }

    /**
     * Returned as text; comparing it with limit_to_start by number means parsing both, since
     * string order puts "10" before "9".
     */
    public String getLimit_to_end() {
        return limit_to_end;
    }

    public String getLimit_to_start() {
        return limit_to_start;
    }

    public String getLimited_quantity() {
        return limited_quantity;
    }

    public String getMerchant_rules() {
        return merchant_rules;
    }

    public String getMin_persons_per_offer() {
        return min_persons_per_offer;
    }

    public String getMinimumoeder() {
        return minimumoeder;
    }

    /**
     * Stored as text, so any arithmetic needs parsing first; a null or empty value makes
     * Double.parseDouble throw.
     */
    public String getOffer_price() {
        return offer_price;
    }

    public String getOffer_unit() {
        return offer_unit;
    }

    public String getOffercategoryid() {
        return offercategoryid;
    }

    public String getOffercreatedate() {
        return offercreatedate;
    }

    /**
     * Returned unparsed, in whatever date format the caller stored; nothing here compares it with
     * offerstartdate or the current time.
     */
    public String getOfferexpirydate() {
        return offerexpirydate;
    }

    public String getOfferid() {
        return offerid;
    }

    public String getOfferimage() {
        return offerimage;
    }

    public String getOfferoutletid() {
        return offeroutletid;
    }

    public String getOffers_estimate_price() {
        return offers_estimate_price;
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

    public String getUpon_reservation() {
        return upon_reservation;
    }

    public String getWeekends() {
        return weekends;
    }

    /**
     * No setter here touches the inherited list contents; adding, removing or clearing elements
     * goes through ArrayList methods only.
     */
    public void setAdv_booking(String adv_booking) {
        this.adv_booking = adv_booking;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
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

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setLimit_to_end(String limit_to_end) {
        this.limit_to_end = limit_to_end;
    }

    public void setLimit_to_start(String limit_to_start) {
        this.limit_to_start = limit_to_start;
    }

    public void setLimited_quantity(String limited_quantity) {
        this.limited_quantity = limited_quantity;
    }

    public void setMerchant_rules(String merchant_rules) {
        this.merchant_rules = merchant_rules;
    }

    public void setMin_persons_per_offer(String min_persons_per_offer) {
        this.min_persons_per_offer = min_persons_per_offer;
    }

    public void setMinimumoeder(String minimumoeder) {
        this.minimumoeder = minimumoeder;
    }

    public void setOffer_price(String offer_price) {
        this.offer_price = offer_price;
    }

    public void setOffer_unit(String offer_unit) {
        this.offer_unit = offer_unit;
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

    public void setOfferoutletid(String offeroutletid) {
        this.offeroutletid = offeroutletid;
    }

    public void setOffers_estimate_price(String offers_estimate_price) {
        this.offers_estimate_price = offers_estimate_price;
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

    public void setOffervaliddate(String offervaliddate) {
        this.offervaliddate = offervaliddate;
    }

    public void setUpon_reservation(String upon_reservation) {
        this.upon_reservation = upon_reservation;
    }

    public void setWeekends(String weekends) {
        this.weekends = weekends;
    }
}
