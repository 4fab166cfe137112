/*
 * Holds one limit record for an offer, with every value, including dates, times, and the weekend
 * and status values, kept as an unparsed String. The constructor sets all nine fields. Getters and
 * setters then expose each field one at a time with no validation. Field declarations appear in
 * three separate groups, which does not matter because none has an initializer.
 */
package com.torrorex.mydiscounter.DataModels;

public class OfferlimitsModel {
    String offerlimitsid;
    /**
     * Only a String is held here, not an object reference, so resolving it to any other record is
     * left to the caller.
     */
    String offerlimitsofferid;
    String offerlimitslimitdate;

    /**
     * Parameters map to fields one to one by name. With nine String arguments in a row, any
     * reordering at a call site compiles but stores values in the wrong fields.
     */
    public OfferlimitsModel(String offerlimitsid, String offerlimitsofferid, String offerlimitslimitdate, String offerlimitfromtime, String offerllimitendtime, String offerlimitendate, String offerweekends, String offerlimitsreason, String offerlimitsstatus) {
        this.offerlimitsid = offerlimitsid;
        this.offerlimitsofferid = offerlimitsofferid;
        this.offerlimitslimitdate = offerlimitslimitdate;
        this.offerlimitfromtime = offerlimitfromtime;
        this.offerllimitendtime = offerllimitendtime;
        this.offerlimitendate = offerlimitendate;
        this.offerweekends = offerweekends;
        this.offerlimitsreason = offerlimitsreason;
        this.offerlimitsstatus = offerlimitsstatus;
    }

    String offerlimitfromtime;

    public String getOfferlimitendate() {
        return offerlimitendate;
    }

    /**
     * Start and end values are never compared here, so a record whose end precedes its start is
     * stored without complaint.
     */
    public String getOfferlimitfromtime() {
        return offerlimitfromtime;
    }

    public String getOfferlimitsid() {
        return offerlimitsid;
    }

    public String getOfferlimitslimitdate() {
        return offerlimitslimitdate;
    }

    public String getOfferlimitsofferid() {
        return offerlimitsofferid;
    }

    public String getOfferlimitsreason() {
        return offerlimitsreason;
    }

    public String getOfferlimitsstatus() {
        return offerlimitsstatus;
    }

    public String getOfferllimitendtime() {
        return offerllimitendtime;
    }

    public String getOfferweekends() {
        return offerweekends;
    }

    String offerllimitendtime;
    String offerlimitendate;
    String offerweekends;
    String offerlimitsreason;
    String offerlimitsstatus;

    public void setOfferlimitendate(String offerlimitendate) {
        this.offerlimitendate = offerlimitendate;
    }

    public void setOfferlimitfromtime(String offerlimitfromtime) {
        this.offerlimitfromtime = offerlimitfromtime;
    }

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

    public void setOfferllimitendtime(String offerllimitendtime) {
        this.offerllimitendtime = offerllimitendtime;
    }

    public void setOfferweekends(String offerweekends) {
        this.offerweekends = offerweekends;
    }
}
