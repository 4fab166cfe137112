/*
 * Holds four string identifiers for one user record: its own id, a user id, a parent id and an
 * email id. The record is set through the constructor and can then be read or replaced one field
 * at a time.
 */
package com.torrorex.mydiscounter.DataModels;

public class ExistingusersModel {
    String existingid;
    String existinguserid;
    String existingparentid;
    String existingemailid;

    /**
     * Four Strings matched by position. The user id comes second and the parent id third, so
     * swapping them compiles silently and stores them reversed.
     */
    public ExistingusersModel(String existingid, String existinguserid, String existingparentid, String existingemailid) {
        this.existingid = existingid;
        this.existinguserid = existinguserid;
        this.existingparentid = existingparentid;
        this.existingemailid = existingemailid;
    }

    public String getExistingemailid() {
        return existingemailid;
    }

    public String getExistingid() {
        return existingid;
    }

    public String getExistingparentid() {
        return existingparentid;
    }

    public String getExistinguserid() {
        return existinguserid;
    }

    public void setExistingemailid(String existingemailid) {
        this.existingemailid = existingemailid;
    }

    public void setExistingid(String existingid) {
        this.existingid = existingid;
    }

    public void setExistingparentid(String existingparentid) {
        this.existingparentid = existingparentid;
    }

    public void setExistinguserid(String existinguserid) {
        this.existinguserid = existinguserid;
    }
}
