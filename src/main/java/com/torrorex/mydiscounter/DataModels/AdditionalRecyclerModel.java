/*
 * Holds one subcategory entry as three strings: its own id, its display text and the id of the
 * category it belongs to. The constructor sets all three, and the setters can replace them later
 * with no checks.
 */
package com.torrorex.mydiscounter.DataModels;

public class AdditionalRecyclerModel {
    String subcategoryid;
    String subcategory;
    String categoryid;

    /**
     * Each argument is stored exactly as given, so a null or empty id passes through unchanged and
     * is returned as is by the matching getter.
     */
    public AdditionalRecyclerModel(String subcategoryid, String subcategory, String categoryid) {
        this.subcategoryid = subcategoryid;
        this.subcategory = subcategory;
        this.categoryid = categoryid;
    }

    public String getCategoryid() {
        return categoryid;
    }
    public String getSubcategory() {
        return subcategory;
    }
    public String getSubcategoryid() {
        return subcategoryid;
    }
    public void setCategoryid(String categoryid) {
        this.categoryid = categoryid;
    }
    public void setSubcategory(String subcategory) {
        this.subcategory = subcategory;
    }
    public void setSubcategoryid(String subcategoryid) {
        this.subcategoryid = subcategoryid;
    }
}
