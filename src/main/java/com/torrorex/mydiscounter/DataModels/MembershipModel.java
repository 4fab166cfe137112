/*
 * Holds one membership package entry: name, image, access value, membership id, price, unit,
 * country, country code and several status strings. Every field is text. The object is built
 * through the constructor and read or updated field by field.
 */
package com.torrorex.mydiscounter.DataModels;

public class MembershipModel {
    /**
     * Record id, kept apart from membershipid. The two are separate constructor arguments and
     * separate fields, and neither is derived from the other.
     */
    String id;
    String membership;
    String image;
    /**
     * Stored as given, as a String. Any count or limit it holds must be parsed before numeric use.
     */
    String totalacess;
    String membershipid;
    /**
     * Price and unit are separate strings. Nothing here joins them or formats the amount.
     */
    String price;
    String unit;
    String country;
    String countrycode;
    /**
     * Membershipstatus, nature and packagestatus are separate text flags. The class keeps them
     * independently and gives them no meaning.
     */
    String membershipstatus;
    String nature;
    String packagestatus;

    /**
     * Twelve String arguments matched only by position. id comes first, membershipid fifth, and
     * country and countrycode are eighth and ninth. A swapped pair compiles without warning.
     */
    public MembershipModel(String id, String membership, String image, String totalacess, String membershipid, String price, String unit, String country, String countrycode, String membershipstatus, String nature, String packagestatus) {
        this.id = id;
        this.membership = membership;
        this.image = image;
        this.totalacess = totalacess;
        this.membershipid = membershipid;
        this.price = price;
        this.unit = unit;
        this.country = country;
        this.countrycode = countrycode;
        this.membershipstatus = membershipstatus;
        this.nature = nature;
        this.packagestatus = packagestatus;
    }

    public String getCountry() {
        return country;
    }

    public String getCountrycode() {
        return countrycode;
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

    public String getMembershipstatus() {
        return membershipstatus;
    }

    public String getNature() {
        return nature;
    }

    public String getPackagestatus() {
        return packagestatus;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Returned unchanged. Convert it before comparing one package's value with another's.
     */
    public String getTotalacess() {
        return totalacess;
    }

    public String getUnit() {
        return unit;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountrycode(String countrycode) {
        this.countrycode = countrycode;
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

    public void setMembershipstatus(String membershipstatus) {
        this.membershipstatus = membershipstatus;
    }

    public void setNature(String nature) {
        this.nature = nature;
    }

    public void setPackagestatus(String packagestatus) {
        this.packagestatus = packagestatus;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setTotalacess(String totalacess) {
        this.totalacess = totalacess;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
