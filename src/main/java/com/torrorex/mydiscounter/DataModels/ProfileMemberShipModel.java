/*
 * Holds one membership record for a user as eighteen String fields, each set by the constructor
 * from its argument of the same name. Getters return and setters replace single fields with no
 * validation, so dates, counts and status values remain unparsed text. Nothing links fields to
 * each other: changing userid, parentuserid or subusers leaves the rest as they were.
 */
package com.torrorex.mydiscounter.DataModels;

/**
 * The class is mutable and has no equals of its own, so two instances holding the same id are
 * still different objects to a HashSet or to List.contains.
 */
public class ProfileMemberShipModel {
    String id;
    String userid;
    String parentuserid;
    String membershipid;
    String regpin;
    String userpin;
    String createdat;
    /**
     * createdat and expirydate are text. Comparing them as Strings orders them character by
     * character, which matches date order only when both share one fixed-width format.
     */
    String expirydate;
    String country;
    String countrycode;
    String statusmember;
    String membership;
    String image;
    String backgroundimage;
    /**
     * totalacess, flag, changeplan and subusers are Strings. Using any of them as a number needs
     * Integer.parseInt, which throws NumberFormatException on empty or non-numeric text.
     */
    String totalacess;
    String flag;
    String changeplan;
    String subusers;


    /**
     * Eighteen String parameters are assigned in order to fields of the same name. Since all share
     * one type, swapped arguments compile and are stored in the wrong fields.
     */
    public ProfileMemberShipModel(String id, String userid, String parentuserid, String membershipid, String regpin, String userpin, String createdat, String expirydate, String country, String countrycode, String statusmember, String membership, String image, String backgroundimage, String totalacess, String flag, String changeplan, String subusers) {
        this.id = id;
        this.userid = userid;
        this.parentuserid = parentuserid;
        this.membershipid = membershipid;
        this.regpin = regpin;
        this.userpin = userpin;
        this.createdat = createdat;
        this.expirydate = expirydate;
        this.country = country;
        this.countrycode = countrycode;
        this.statusmember = statusmember;
        this.membership = membership;
        this.image = image;
        this.backgroundimage = backgroundimage;
        this.totalacess = totalacess;
        this.flag = flag;
        this.changeplan = changeplan;
        this.subusers = subusers;
    }

    public String getBackgroundimage() {
        return backgroundimage;
    }

    public String getChangeplan() {
        return changeplan;
    }

    public String getCountry() {
        return country;
    }

    public String getCountrycode() {
        return countrycode;
    }

    public String getCreatedat() {
        return createdat;
    }

    /**
     * Returns the expiry value exactly as stored; no check against the current time is made here.
     */
    public String getExpirydate() {
        return expirydate;
    }

    public String getFlag() {
        return flag;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getMembership() {
        return membership;
    }

    public String getMembershipid() {
        return membershipid;
    }

    public String getParentuserid() {
        return parentuserid;
    }

    public String getRegpin() {
        return regpin;
    }

    public String getStatusmember() {
        return statusmember;
    }

    public String getSubusers() {
        return subusers;
    }

    public String getTotalacess() {
        return totalacess;
    }

    public String getUserid() {
        return userid;
    }

    public String getUserpin() {
        return userpin;
    }

    public void setBackgroundimage(String backgroundimage) {
        this.backgroundimage = backgroundimage;
    }

    public void setChangeplan(String changeplan) {
        this.changeplan = changeplan;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountrycode(String countrycode) {
        this.countrycode = countrycode;
    }

    public void setCreatedat(String createdat) {
        this.createdat = createdat;
    }

    /**
     * Stores the new text without validation; null or empty text is kept and later returned by
     * getExpirydate.
     */
    public void setExpirydate(String expirydate) {
        this.expirydate = expirydate;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setMembership(String membership) {
        this.membership = membership;
    }

    public void setMembershipid(String membershipid) {
        this.membershipid = membershipid;
    }

    public void setParentuserid(String parentuserid) {
        this.parentuserid = parentuserid;
    }

    public void setRegpin(String regpin) {
        this.regpin = regpin;
    }

    public void setStatusmember(String statusmember) {
        this.statusmember = statusmember;
    }

    public void setSubusers(String subusers) {
        this.subusers = subusers;
    }

    public void setTotalacess(String totalacess) {
        this.totalacess = totalacess;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setUserpin(String userpin) {
        this.userpin = userpin;
    }
}
