/*
 * Represents one item that is read from a JSON string by Gson and written back out as an org.json
 * JSONObject. fromJson fills the fields by matching JSON keys to field names, the getters and
 * setters expose every field, and toJson serializes the current field values and re-parses the
 * result into a JSONObject. All item values, including count and price, are held as strings, so
 * numeric handling is left to callers.
 */
package com.torrorex.mydiscounter.DataModels;

import android.util.Log;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryItemModel {

        /**
         * TAG is static, so Gson skips it by default when serializing, and it never appears in the
         * output of toJson.
         */
        private static final String TAG = DeliveryItemModel.class.getCanonicalName();

        /**
         * Gson matches JSON keys to these field names exactly, for example "item_name_en". A key
         * missing from the input leaves its field null, and a key with no matching field is
         * ignored.
         */
        private String id;
        private String item_name_en;
        private String item_name_ar;
        private String description_en;
        private String description_ar;
        /**
         * Count and price stay strings even when the JSON holds numbers, because Gson turns a JSON
         * number such as 12 into the string "12" for a String field.
         */
        private String count;
        private String price;
        private String unit;
        private String image;
        private String outlet_id;
        private String status;
        private String base_path;



        // Static method to convert JSON string to DeliveryItemModel object
    public static DeliveryItemModel fromJson(String jsonString) {
        // A new Gson is built on every call. A null input string makes Gson return null, and
        // malformed JSON throws Gson's unchecked JsonSyntaxException, which this method does not
        // catch.
        Gson gson = new Gson();
        return gson.fromJson(jsonString, DeliveryItemModel.class);
    }
        // Getters and setters
        public String getBase_path() {
            return base_path;
        }

    public String getCount() {
            return count;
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

    public String getOutlet_id() {
            return outlet_id;
        }

    public String getPrice() {
            return price;
        }

    public String getStatus() {
            return status;
        }

    public String getUnit() {
            return unit;
        }

    public void setBase_path(String base_path) {
            this.base_path = base_path;
        }

    public void setCount(String count) {
            this.count = count;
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

    public void setOutlet_id(String outlet_id) {
            this.outlet_id = outlet_id;
        }

    public void setPrice(String price) {
            this.price = price;
        }

    public void setStatus(String status) {
            this.status = status;
        }

    public void setUnit(String unit) {
            this.unit = unit;
        }

    public JSONObject toJson() {
        // Under Gson's default settings, null fields are left out of the output. An item with only
        // id set becomes an object with just the "id" key, and no null entries for the other
        // fields.
        Gson gson = new Gson();
        String jsonString = gson.toJson(this, DeliveryItemModel.class);
        try {
            // Re-parsing the Gson text into an org.json JSONObject gives callers that library's
            // key-based accessors.
            return new JSONObject(jsonString);
        } catch (JSONException e) {
            // On a parse failure the error is logged under TAG and null is returned, so callers
            // must check the result before using it.
            Log.e(TAG, "Error converting to JSON: " + e.getMessage());
            return null;
        }
    }
    }
