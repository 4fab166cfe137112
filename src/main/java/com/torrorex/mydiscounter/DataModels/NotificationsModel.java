/*
 * Carries a single notification record whose fields are all Strings. The constructor fills them in
 * one go, and plain getters and setters read or replace them afterwards. Field declarations are
 * split across the class body, but none has an initializer, so each starts as null until the
 * constructor sets it and their placement has no effect on behaviour. Nothing is parsed or
 * checked: the created-at value, ids and type codes stay as the exact text the caller supplied.
 */
package com.torrorex.mydiscounter.DataModels;

public class NotificationsModel {
    String notifyid;
    String notifytitle;

    /**
     * Each of the fourteen String arguments goes straight into the field of the same name. Because
     * every parameter is a String, the compiler cannot detect arguments passed in the wrong order.
     */
    public NotificationsModel(String notifyid, String notifytitle, String notifymessage, String notifycategoryid, String notifyoutletid, String notifyaddressid, String notifyofferid, String notifyoffername, String notifytype, String notifycountrycode, String notifycountry, String notifycreatedat, String notificationtype, String notifyimage) {
        this.notifyid = notifyid;
        this.notifytitle = notifytitle;
        this.notifymessage = notifymessage;
        this.notifycategoryid = notifycategoryid;
        this.notifyoutletid = notifyoutletid;
        this.notifyaddressid = notifyaddressid;
        this.notifyofferid = notifyofferid;
        this.notifyoffername = notifyoffername;
        this.notifytype = notifytype;
        this.notifycountrycode = notifycountrycode;
        this.notifycountry = notifycountry;
        this.notifycreatedat = notifycreatedat;
        this.notificationtype = notificationtype;
        this.notifyimage = notifyimage;
    }

    String notifymessage;
    String notifycategoryid;
    String notifyoutletid;
    String notifyaddressid;
    String notifyofferid;
    String notifyoffername;

    /**
     * notificationtype and notifytype are separate fields with independent setters; changing one
     * never updates the other.
     */
    public String getNotificationtype() {
        return notificationtype;
    }

    public String getNotifyaddressid() {
        return notifyaddressid;
    }

    public String getNotifycategoryid() {
        return notifycategoryid;
    }

    public String getNotifycountry() {
        return notifycountry;
    }

    public String getNotifycountrycode() {
        return notifycountrycode;
    }

    /**
     * Returns the creation value as raw text; any date handling, including parse failures, belongs
     * to the caller.
     */
    public String getNotifycreatedat() {
        return notifycreatedat;
    }

    public String getNotifyid() {
        return notifyid;
    }

    public String getNotifyimage() {
        return notifyimage;
    }

    public String getNotifymessage() {
        return notifymessage;
    }

    public String getNotifyofferid() {
        return notifyofferid;
    }

    public String getNotifyoffername() {
        return notifyoffername;
    }

    public String getNotifyoutletid() {
        return notifyoutletid;
    }

    public String getNotifytitle() {
        return notifytitle;
    }

    public String getNotifytype() {
        return notifytype;
    }

    /**
     * These fields are declared after the constructor and getters. Java gives them their null
     * default before the constructor body assigns them, so their position does not change
     * behaviour.
     */
    String notifytype;
    String notifycountrycode;
    String notifycountry;
    String notifycreatedat;
    String notificationtype;
    String notifyimage;

    /**
     * Setters overwrite one field with whatever is passed, including null.
     */
    public void setNotificationtype(String notificationtype) {
        this.notificationtype = notificationtype;
    }

    public void setNotifyaddressid(String notifyaddressid) {
        this.notifyaddressid = notifyaddressid;
    }

    public void setNotifycategoryid(String notifycategoryid) {
        this.notifycategoryid = notifycategoryid;
    }

    public void setNotifycountry(String notifycountry) {
        this.notifycountry = notifycountry;
    }

    public void setNotifycountrycode(String notifycountrycode) {
        this.notifycountrycode = notifycountrycode;
    }

    public void setNotifycreatedat(String notifycreatedat) {
        this.notifycreatedat = notifycreatedat;
    }

    public void setNotifyid(String notifyid) {
        this.notifyid = notifyid;
    }

    public void setNotifyimage(String notifyimage) {
        this.notifyimage = notifyimage;
    }

    public void setNotifymessage(String notifymessage) {
        this.notifymessage = notifymessage;
    }

    public void setNotifyofferid(String notifyofferid) {
        this.notifyofferid = notifyofferid;
    }

    public void setNotifyoffername(String notifyoffername) {
        this.notifyoffername = notifyoffername;
    }

    public void setNotifyoutletid(String notifyoutletid) {
        this.notifyoutletid = notifyoutletid;
    }

    public void setNotifytitle(String notifytitle) {
        this.notifytitle = notifytitle;
    }

    public void setNotifytype(String notifytype) {
        this.notifytype = notifytype;
    }

}
