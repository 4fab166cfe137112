/*
 * Holds one outlet address as plain strings, stored exactly as given, and offers a comparator that
 * sorts the distance strings by number. Nothing is parsed or checked at construction; only
 * DISTANCE_ORDER reads a value as a number.
 */
package com.torrorex.mydiscounter.DataModels;

import java.util.Comparator;

public class AddressesModel {
    /** Orders distances, as getItemdistance gives them, by their value: "9.2" before "10.5". */
    public static final Comparator<String> DISTANCE_ORDER = new Comparator<String>() {
        @Override
        public int compare(String first, String second) {
            // Both strings are parsed on every comparison, so a null throws NullPointerException
            // and a non-numeric distance such as "5 km" throws NumberFormatException, which aborts
            // the whole sort.
            return Double.compare(Double.parseDouble(first), Double.parseDouble(second));
        }
    };

    /**
     * All twelve fields are strings, coordinates and distance included; only some of them have
     * getters.
     */
    String itemoutletid, itemlocation, itemarea, itemdistrict, itemstate, itemcountry, itempostalcode, itemlatitude, itemlongitude, itemaddress, itemid, itemdistance;

    public AddressesModel(String itemoutletid, String itemlocation, String itemarea, String itemdistrict, String itemstate, String itemcountry,
                          String itempostalcode, String itemlatitude, String itemlongitude, String itemid, String itemdistance) {
        // This eleven-argument form leaves itemaddress null and passes every other value through
        // in the same order, so swapping two arguments silently stores them in the wrong fields.
        this(itemoutletid, itemlocation, itemarea, itemdistrict, itemstate, itemcountry, itempostalcode, itemlatitude, itemlongitude, null, itemid, itemdistance);
    }

    public AddressesModel(String itemoutletid, String itemlocation, String itemarea, String itemdistrict, String itemstate, String itemcountry,
                          String itempostalcode, String itemlatitude, String itemlongitude, String itemaddress, String itemid, String itemdistance) {
        this.itemoutletid = itemoutletid;
        this.itemlocation = itemlocation;
        this.itemarea = itemarea;
        this.itemdistrict = itemdistrict;
        this.itemstate = itemstate;
        this.itemcountry = itemcountry;
        this.itempostalcode = itempostalcode;
        this.itemlatitude = itemlatitude;
        this.itemlongitude = itemlongitude;
        this.itemaddress = itemaddress;
        this.itemid = itemid;
        this.itemdistance = itemdistance;
    }

    public String getItemoutletid() {
        return itemoutletid;
    }

    public String getItemlocation() {
        return itemlocation;
    }

    public String getItemarea() {
        return itemarea;
    }

    public String getItemdistrict() {
        return itemdistrict;
    }

    public String getItemstate() {
        return itemstate;
    }

    public String getItemcountry() {
        return itemcountry;
    }

    public String getItemid() {
        return itemid;
    }

    public String getItemdistance() {
        return itemdistance;
    }
}
