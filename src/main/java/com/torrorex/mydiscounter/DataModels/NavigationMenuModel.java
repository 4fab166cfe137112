/*
 * Pairs an int image value with a title for one navigation menu entry; both are fixed at
 * construction.
 */
package com.torrorex.mydiscounter.DataModels;

public class NavigationMenuModel {
    int img;
    String title;

    public NavigationMenuModel(int img, String title) {
        this.img = img;
        this.title = title;
    }

    public int getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }
}
