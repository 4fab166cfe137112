/*
 * Holds one order line item and converts it to and from JSON with Gson. fromJson builds an
 * instance from a JSON string, and toJson turns the current fields back into an org.json
 * JSONObject. The JSON keys are the Java field names exactly, such as "order_id" and
 * "item_name_en". Renaming a field therefore changes the JSON it reads and writes. Every value,
 * including quantity and price, is a String.
 */
package com.torrorex.mydiscounter.DataModels;

import android.util.Log;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeModel {

    /**
     * Static, so Gson by default neither serializes it in toJson nor expects it from fromJson.
     */
    private static final String TAG = HomeModel.class.getCanonicalName();
    private String id;
    private String order_id;
    private String product_id;
    private String outlet_id;
    private String quantity;
    private String item_name_en;
    private String item_name_ar;
    private String description_en;
    private String description_ar;
    private String unit;
    private String price;
    private String image;
    private String status;

    /**
     * Empty constructor that leaves every field null. Gson can use it when building an instance in
     * fromJson.
     */
    public HomeModel() {
    }

    /**
     * Quantity is the fourth argument and outlet_id the fifth, the reverse of their field order.
     * Both are Strings, so passing them the other way round compiles.
     */
    public HomeModel(String id,String order_id, String product_id, String quantity, String outlet_id, String item_name_en, String item_name_ar, String description_en, String description_ar, String unit, String price, String image, String status) {
        this.id=id;
        this.order_id = order_id;
        this.product_id = product_id;
        this.quantity = quantity;
        this.outlet_id = outlet_id;
        this.item_name_en = item_name_en;
        this.item_name_ar = item_name_ar;
        this.description_en = description_en;
        this.description_ar = description_ar;
        this.unit = unit;
        this.price = price;
        this.image = image;
        this.status = status;
    }

    /**
     * Fields whose keys are missing from the JSON stay null, and unknown keys are ignored.
     * Malformed JSON makes Gson throw JsonSyntaxException, which this method does not catch.
     */
    public static HomeModel fromJson(String homemodel) {
        Gson gson = new Gson();

        HomeModel m = gson.fromJson(homemodel,HomeModel.class);

        return m;
    }

    public String getDescription_ar() {
        return description_ar;
    }

    public String getDescription_en() {
        return description_en;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getItem_name_ar() {
        return item_name_ar;
    }

    public String getItem_name_en() {
        return item_name_en;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getOutlet_id() {
        return outlet_id;
    }

    /**
     * Text, not a number. Parse it before doing arithmetic such as multiplying by quantity.
     */
    public String getPrice() {
        return price;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getStatus() {
        return status;
    }

    public String getUnit() {
        return unit;
    }

    public void setDescription_ar(String description_ar) {
        this.description_ar = description_ar;
    }

    public void setDescription_en(String description_en) {
        this.description_en = description_en;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setItem_name_ar(String item_name_ar) {
        this.item_name_ar = item_name_ar;
    }

    public void setItem_name_en(String item_name_en) {
        this.item_name_en = item_name_en;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setOutlet_id(String outlet_id) {
        this.outlet_id = outlet_id;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * Serializes with Gson and then parses the text again into a JSONObject. Gson leaves out null
     * fields by default, so an object with a null price has no "price" key at all.
     */
    public JSONObject toJson() {
        Gson gson = new Gson();

        String homemodel = gson.toJson(this, HomeModel.class);


        try {
            JSONObject mainObj = new JSONObject(homemodel);
            return mainObj;
        } catch (JSONException e) {
            Log.e(TAG, "Error converting to JSON: " + e.getMessage());
        }

        return null;
    }
}
