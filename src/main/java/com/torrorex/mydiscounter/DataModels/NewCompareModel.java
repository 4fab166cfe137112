/*
 * Holds two strings, one and two, that start as null and are filled only through their setters.
 */
package com.torrorex.mydiscounter.DataModels;

public class NewCompareModel {
    String one;
    String two;

    public NewCompareModel() {
    }

    public String getOne() {
        return one;
    }

    public String getTwo() {
        return two;
    }

    public void setOne(String one) {
        this.one = one;
    }

    public void setTwo(String two) {
        this.two = two;
    }
}
