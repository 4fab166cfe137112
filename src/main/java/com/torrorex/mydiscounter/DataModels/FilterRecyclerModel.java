/*
 * Holds one selectable subcategory filter: its own id, the id of the category it belongs to,
 * English and Arabic labels, and a status string. A caller can change the status with
 * setFilterstatus after the object is built.
 */
package com.torrorex.mydiscounter.DataModels;

public class FilterRecyclerModel {
    String filterid;
    String categoryid;
    String subcategoryeng;
    String subcategoryar;
    /**
     * Kept as a String, so whether a filter counts as on or off depends on the exact text callers
     * compare against.
     */
    String filterstatus;
    public FilterRecyclerModel( String filterid, String categoryid, String subcategoryeng, String subcategoryar, String filterstatus) {
        this.filterid = filterid;
        this.categoryid = categoryid;
        this.subcategoryeng = subcategoryeng;
        this.subcategoryar = subcategoryar;
        this.filterstatus = filterstatus;
    }

    public String getCategoryid() {
        return categoryid;
    }

    public String getFilterid() {
        return filterid;
    }

    public String getFilterstatus() {
        return filterstatus;
    }

    public String getSubcategoryar() {
        return subcategoryar;
    }

    public String getSubcategoryeng() {
        return subcategoryeng;
    }

    public void setCategoryid(String categoryid) {
        this.categoryid = categoryid;
    }

    public void setFilterid(String filterid) {
        this.filterid = filterid;
    }

    public void setFilterstatus(String filterstatus) {
        this.filterstatus = filterstatus;
    }

    public void setSubcategoryar(String subcategoryar) {
        this.subcategoryar = subcategoryar;
    }

    public void setSubcategoryeng(String subcategoryeng) {
        this.subcategoryeng = subcategoryeng;
    }
}
