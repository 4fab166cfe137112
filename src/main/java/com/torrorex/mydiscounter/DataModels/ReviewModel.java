/*
 * Holds one record of 14 strings set by a positional constructor, with a getter and setter per
 * field and no logic beyond storing and returning. The rating is kept as text, so numeric use
 * means parsing it first. The user's first and last names stay in separate fields, and joining
 * them is left to the caller. Equality is Object identity, since equals and hashCode are not
 * overridden.
 */
package com.torrorex.mydiscounter.DataModels;

public class ReviewModel {
    /**
     * Package-private, all null until the constructor assigns them; same-package code can
     * overwrite them without the setters.
     */
    String id,userid,offerid,reviewoutletid,reviewcategoryid,subject,review,rating,reviewstatus,outletname,userfname,userlname,userimage,useroffer;
    /**
     * Assigns its 14 String arguments to the fields in declaration order with no checks. A caller
     * that swaps two of them, such as userid and offerid, still compiles and stores each in the
     * wrong field.
     */
    public ReviewModel(String id,
                       String userid,
                       String offerid,
                       String reviewoutletid,
                       String reviewcategoryid,
                       String subject,
                       String review,
                       String rating,
                       String reviewstatus,
                       String outletname,
                       String userfname,
                       String userlname,
                       String userimage,
                       String useroffer
    ){
        this.id=id;
        this.userid=userid;
        this.offerid=offerid;
        this.reviewoutletid=reviewoutletid;
        this.reviewcategoryid=reviewcategoryid;
        this.subject=subject;
        this.review=review;
        this.rating=rating;
        this.reviewstatus=reviewstatus;
        this.outletname=outletname;
        this.userfname=userfname;
        this.userlname=userlname;
        this.userimage=userimage;
        this.useroffer=useroffer;
    }
    public String getId() {
        return id;
    }

    public String getOfferid() {
        return offerid;
    }

    public String getOutletname() {
        return outletname;
    }

    /**
     * Text, not a number: averaging ratings means parsing each, and summing with + instead
     * concatenates, so "4" + "5" gives "45".
     */
    public String getRating() {
        return rating;
    }

    public String getReview() {
        return review;
    }

    public String getReviewcategoryid() {
        return reviewcategoryid;
    }

    public String getReviewoutletid() {
        return reviewoutletid;
    }

    public String getReviewstatus() {
        return reviewstatus;
    }

    public String getSubject() {
        return subject;
    }

    /**
     * Returns only the first name; building a display name means joining it with getUserlname, and
     * either part may be null.
     */
    public String getUserfname() {
        return userfname;
    }

    public String getUserid() {
        return userid;
    }

    public String getUserimage() {
        return userimage;
    }

    public String getUserlname() {
        return userlname;
    }

    public String getUseroffer() {
        return useroffer;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOfferid(String offerid) {
        this.offerid = offerid;
    }

    public void setOutletname(String outletname) {
        this.outletname = outletname;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setReview(String review) {
        this.review = review;
    }

    public void setReviewcategoryid(String reviewcategoryid) {
        this.reviewcategoryid = reviewcategoryid;
    }

    public void setReviewoutletid(String reviewoutletid) {
        this.reviewoutletid = reviewoutletid;
    }

    public void setReviewstatus(String reviewstatus) {
        this.reviewstatus = reviewstatus;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setUserfname(String userfname) {
        this.userfname = userfname;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setUserimage(String userimage) {
        this.userimage = userimage;
    }

    public void setUserlname(String userlname) {
        this.userlname = userlname;
    }

    public void setUseroffer(String useroffer) {
        this.useroffer = useroffer;
    }
}
