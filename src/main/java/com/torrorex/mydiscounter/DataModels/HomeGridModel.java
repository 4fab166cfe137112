/*
 * Holds one category entry for a grid: id, English and Arabic names, an image, an icon class, an
 * icon image, a status and a membership activation value, all as strings. It is built through the
 * constructor, and each field can later be read or replaced on its own.
 */
package com.torrorex.mydiscounter.DataModels;

public class HomeGridModel {
    String categoryid;
    String categorynameeng;
    String categorynamear;
    String categoryimage;
    String categoryiconclass;
    String categoryiconimage;
    /**
     * Kept as text, as is membership_activation, so any enabled or disabled check depends on the
     * exact string a caller compares against.
     */
    String categorystatus;
    String membership_activation;

    /**
     * Eight Strings matched by position, with the three icon and image values in consecutive slots
     * (fourth to sixth). A swap among them compiles and only shows up when the wrong image loads.
     */
    public HomeGridModel(String categoryid, String categorynameeng, String categorynamear, String categoryimage, String categoryiconclass, String categoryiconimage, String categorystatus, String membership_activation) {
        this.categoryid = categoryid;
        this.categorynameeng = categorynameeng;
        this.categorynamear = categorynamear;
        this.categoryimage = categoryimage;
        this.categoryiconclass = categoryiconclass;
        this.categoryiconimage = categoryiconimage;
        this.categorystatus = categorystatus;
        this.membership_activation = membership_activation;
    }

    public String getCategoryiconclass() {
        return categoryiconclass;
    }

    /**
     * Separate from getCategoryiconclass. The class stores both values and does not choose between
     * them.
     */
    public String getCategoryiconimage() {
        return categoryiconimage;
    }

    public String getCategoryid() {
        return categoryid;
    }

    public String getCategoryimage() {
        return categoryimage;
    }

    public String getCategorynamear() {
        return categorynamear;
    }

    public String getCategorynameeng() {
        return categorynameeng;
    }

    public String getCategorystatus() {
        return categorystatus;
    }

    public String getMembership_activation() {
        return membership_activation;
    }

    public void setCategoryiconclass(String categoryiconclass) {
        this.categoryiconclass = categoryiconclass;
    }

    public void setCategoryiconimage(String categoryiconimage) {
        this.categoryiconimage = categoryiconimage;
    }

    public void setCategoryid(String categoryid) {
        this.categoryid = categoryid;
    }

    public void setCategoryimage(String categoryimage) {
        this.categoryimage = categoryimage;
    }

    public void setCategorynamear(String categorynamear) {
        this.categorynamear = categorynamear;
    }

    public void setCategorynameeng(String categorynameeng) {
        this.categorynameeng = categorynameeng;
    }

    public void setCategorystatus(String categorystatus) {
        this.categorystatus = categorystatus;
    }

    public void setMembership_activation(String membership_activation) {
        this.membership_activation = membership_activation;
    }
}
