/*
 * Holds one record of 20 strings, filled by a single positional constructor and then read or
 * replaced field by field. Nothing is computed: price, unit and every date are kept exactly as
 * passed, so totals or date comparisons must parse them first. userid and parentuserid are
 * independent strings, and nothing here links one to the other. Equality is Object identity, as
 * equals and hashCode are not overridden.
 */
package com.torrorex.mydiscounter.DataModels;

public class SavingsModel {
    /**
     * Package-private, so other classes in the same package can assign these directly; each is
     * null until the constructor runs.
     */
    String id,transactionid,userid,parentuserid,offerid,outletid
            ,redeemdate,savingsstatus,categoryid,descriptioneng,descriptionar,image,type,
            unit,price,startdate,expirydate,
            createdat,firstname,lastname;
    /**
     * Copies its 20 String arguments into the fields in declaration order with no checks; the
     * blank line inside the parameter list has no effect. Because all are strings, swapping
     * startdate and expirydate compiles and silently stores each in the other.
     */
    public SavingsModel(  String id,
                          String transactionid,
                          String userid,
                          String parentuserid,
                          String offerid,
                          String outletid,
                                  String redeemdate,
                                  String savingsstatus,
                                  String categoryid,
                                  String descriptioneng,
                                  String descriptionar,
                                  String image,
                                  String type,
                                  String unit,
                                  String price,
                                  String startdate,
                                  String expirydate,

                                  String createdat,
                                  String firstname,
                                  String lastname
    ){
        this.id=id;
        this.transactionid=transactionid;
        this.userid=userid;
        this.parentuserid=parentuserid;
        this.offerid=offerid;
        this.outletid=outletid;
        this.redeemdate=redeemdate;
        this.savingsstatus=savingsstatus;
        this.categoryid=categoryid;
        this.descriptioneng=descriptioneng;
        this.descriptionar=descriptionar;
        this.image=image;
        this.type=type;
        this.unit=unit;
        this.price=price;
        this.startdate=startdate;
        this.expirydate=expirydate;
        this.createdat=createdat;
        this.firstname=firstname;
        this.lastname=lastname;
    }

    public String getCategoryid() {
        return categoryid;
    }

    public String getCreatedat() {
        return createdat;
    }

    public String getDescriptionar() {
        return descriptionar;
    }

    public String getDescriptioneng() {
        return descriptioneng;
    }

    public String getExpirydate() {
        return expirydate;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getLastname() {
        return lastname;
    }

    public String getOfferid() {
        return offerid;
    }

    public String getOutletid() {
        return outletid;
    }

    /**
     * Returned as stored, with no check that it differs from userid or is present at all.
     */
    public String getParentuserid() {
        return parentuserid;
    }

    /**
     * Text, so summing savings means parsing each price; joining them with + instead concatenates,
     * so "5" + "10" yields "510".
     */
    public String getPrice() {
        return price;
    }

    /**
     * Returned unparsed; ordering records by this date needs parsing unless every value shares one
     * fixed-width format.
     */
    public String getRedeemdate() {
        return redeemdate;
    }

    public String getSavingsstatus() {
        return savingsstatus;
    }

    public String getStartdate() {
        return startdate;
    }

    public String getTransactionid() {
        return transactionid;
    }

    public String getType() {
        return type;
    }

    public String getUnit() {
        return unit;
    }

    public String getUserid() {
        return userid;
    }

    public void setCategoryid(String categoryid) {
        this.categoryid = categoryid;
    }

    public void setCreatedat(String createdat) {
        this.createdat = createdat;
    }

    public void setDescriptionar(String descriptionar) {
        this.descriptionar = descriptionar;
    }

    public void setDescriptioneng(String descriptioneng) {
        this.descriptioneng = descriptioneng;
    }

    public void setExpirydate(String expirydate) {
        this.expirydate = expirydate;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public void setOfferid(String offerid) {
        this.offerid = offerid;
    }

    public void setOutletid(String outletid) {
        this.outletid = outletid;
    }

    public void setParentuserid(String parentuserid) {
        this.parentuserid = parentuserid;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setRedeemdate(String redeemdate) {
        this.redeemdate = redeemdate;
    }

    public void setSavingsstatus(String savingsstatus) {
        this.savingsstatus = savingsstatus;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public void setTransactionid(String transactionid) {
        this.transactionid = transactionid;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * Replaces userid only; parentuserid and the name fields keep their old values.
     */
    public void setUserid(String userid) {
        this.userid = userid;
    }
}
