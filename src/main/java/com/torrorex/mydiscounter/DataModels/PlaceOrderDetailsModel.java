/*
 * Holds one order record together with a list of HomeModel items. The constructor fills most
 * fields and the list, and the remaining fields are filled only through setters. All order values,
 * including amount, unit, coordinates, timestamps and status, are Strings, so any arithmetic or
 * date logic has to parse them outside this class. The list is stored and returned by reference,
 * so the constructor's caller, users of getAllItemsInSection and the model all share one
 * ArrayList.
 */
package com.torrorex.mydiscounter.DataModels;

import java.util.ArrayList;

public class PlaceOrderDetailsModel {
    String rec_outletid;

    /**
     * Takes eighteen Strings and the item list. rec_authpersonname, rec_authpersonmobile,
     * rec_authpersoncomment and rec_closedat are not parameters, so they stay null on a new object
     * until their setters run.
     */
    public PlaceOrderDetailsModel(String rec_outletid, String rec_userid, String rec_offers, String rec_unit, String rec_amnt, String rec_name, String rec_mbnum, String rec_latitude, String rec_longitude, String rec_orderid, String rec_status, String rec_createdat, String rec_updateat, String rec_paymentstatus, String rec_ordertime, String rec_outletname_en, String rec_outletname_ar, String rec_image, ArrayList<HomeModel> allItemsInSection) {
        this.rec_outletid = rec_outletid;
        this.rec_userid = rec_userid;
        this.rec_offers = rec_offers;
        this.rec_unit = rec_unit;
        this.rec_amnt = rec_amnt;
        this.rec_name = rec_name;
        this.rec_mbnum = rec_mbnum;
        this.rec_latitude = rec_latitude;
        this.rec_longitude = rec_longitude;
        this.rec_orderid = rec_orderid;
        this.rec_status = rec_status;
        this.rec_createdat = rec_createdat;
        this.rec_updateat = rec_updateat;
        this.rec_paymentstatus = rec_paymentstatus;
        this.rec_ordertime = rec_ordertime;
        this.rec_outletname_en = rec_outletname_en;
        this.rec_outletname_ar = rec_outletname_ar;
        this.rec_image = rec_image;
        // Keeps the caller's list itself rather than a copy. Items added or removed through the
        // original reference show up here too, and a null argument is stored as null.
        this.allItemsInSection = allItemsInSection;
    }

    /**
     * Returns the live list, so callers that modify it change this model's contents; a null list
     * must be checked before iterating.
     */
    public ArrayList<HomeModel> getAllItemsInSection() {
        return allItemsInSection;
    }

    /**
     * Declared private, unlike the package-private String fields, so outside code reaches the list
     * only through its getter and setter.
     */
    private ArrayList<HomeModel> allItemsInSection;
    /**
     * Returns the amount as the text passed in; no currency or decimal formatting is applied.
     */
    public String getRec_amnt() {
        return rec_amnt;
    }

    /**
     * Returns null unless setRec_authpersoncomment has been called, since the constructor does not
     * set this field.
     */
    public String getRec_authpersoncomment() {
        return rec_authpersoncomment;
    }

    public String getRec_authpersonmobile() {
        return rec_authpersonmobile;
    }

    public String getRec_authpersonname() {
        return rec_authpersonname;
    }

    /**
     * rec_closedat is set only through its setter, so this returns null on a freshly built object.
     */
    public String getRec_closedat() {
        return rec_closedat;
    }

    public String getRec_createdat() {
        return rec_createdat;
    }

    public String getRec_image() {
        return rec_image;
    }

    /**
     * Latitude and longitude are Strings here, not Doubles. Turning them into numbers needs
     * Double.parseDouble, which throws NumberFormatException for empty or non-numeric text.
     */
    public String getRec_latitude() {
        return rec_latitude;
    }

    public String getRec_longitude() {
        return rec_longitude;
    }

    public String getRec_mbnum() {
        return rec_mbnum;
    }

    public String getRec_name() {
        return rec_name;
    }

    public String getRec_offers() {
        return rec_offers;
    }

    public String getRec_orderid() {
        return rec_orderid;
    }

    public String getRec_ordertime() {
        return rec_ordertime;
    }

    public String getRec_outletid() {
        return rec_outletid;
    }

    public String getRec_outletname_ar() {
        return rec_outletname_ar;
    }

    public String getRec_outletname_en() {
        return rec_outletname_en;
    }

    public String getRec_paymentstatus() {
        return rec_paymentstatus;
    }

    public String getRec_status() {
        return rec_status;
    }

    public String getRec_unit() {
        return rec_unit;
    }

    public String getRec_updateat() {
        return rec_updateat;
    }

    public String getRec_userid() {
        return rec_userid;
    }

    /**
     * Replaces the stored list reference, so the previous list is no longer held. Later changes to
     * the new list are visible through the getter.
     */
    public void setAllItemsInSection(ArrayList<HomeModel> allItemsInSection) {
        this.allItemsInSection = allItemsInSection;
    }

    public void setRec_amnt(String rec_amnt) {
        this.rec_amnt = rec_amnt;
    }

    public void setRec_authpersoncomment(String rec_authpersoncomment) {
        this.rec_authpersoncomment = rec_authpersoncomment;
    }

    public void setRec_authpersonmobile(String rec_authpersonmobile) {
        this.rec_authpersonmobile = rec_authpersonmobile;
    }

    public void setRec_authpersonname(String rec_authpersonname) {
        this.rec_authpersonname = rec_authpersonname;
    }

    public void setRec_closedat(String rec_closedat) {
        this.rec_closedat = rec_closedat;
    }

    public void setRec_createdat(String rec_createdat) {
        this.rec_createdat = rec_createdat;
    }

    public void setRec_image(String rec_image) {
        this.rec_image = rec_image;
    }

    public void setRec_latitude(String rec_latitude) {
        this.rec_latitude = rec_latitude;
    }

    public void setRec_longitude(String rec_longitude) {
        this.rec_longitude = rec_longitude;
    }

    public void setRec_mbnum(String rec_mbnum) {
        this.rec_mbnum = rec_mbnum;
    }

    public void setRec_name(String rec_name) {
        this.rec_name = rec_name;
    }

    public void setRec_offers(String rec_offers) {
        this.rec_offers = rec_offers;
    }

    public void setRec_orderid(String rec_orderid) {
        this.rec_orderid = rec_orderid;
    }

    public void setRec_ordertime(String rec_ordertime) {
        this.rec_ordertime = rec_ordertime;
    }

    public void setRec_outletid(String rec_outletid) {
        this.rec_outletid = rec_outletid;
    }

    public void setRec_outletname_ar(String rec_outletname_ar) {
        this.rec_outletname_ar = rec_outletname_ar;
    }

    public void setRec_outletname_en(String rec_outletname_en) {
        this.rec_outletname_en = rec_outletname_en;
    }

    public void setRec_paymentstatus(String rec_paymentstatus) {
        this.rec_paymentstatus = rec_paymentstatus;
    }

    public void setRec_status(String rec_status) {
        this.rec_status = rec_status;
    }

    public void setRec_unit(String rec_unit) {
        this.rec_unit = rec_unit;
    }

    public void setRec_updateat(String rec_updateat) {
        this.rec_updateat = rec_updateat;
    }

    public void setRec_userid(String rec_userid) {
        this.rec_userid = rec_userid;
    }

    String rec_userid;
    String rec_offers;
    String rec_unit;
    String rec_amnt;
    String rec_name;
    String rec_mbnum;
    String rec_latitude;
    String rec_longitude;
    String rec_orderid;
    String rec_status;
    /**
     * The four fields from rec_authpersonname to rec_closedat have getters and setters but no
     * constructor parameter.
     */
    String rec_authpersonname;

    String rec_authpersonmobile;

    String rec_authpersoncomment;

    String rec_closedat;

    String rec_createdat;
    String rec_updateat;
    String rec_paymentstatus;
    String rec_ordertime;
    String rec_outletname_en;
    String rec_outletname_ar;
    String rec_image;
}
