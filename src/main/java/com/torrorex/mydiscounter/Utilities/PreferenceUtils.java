/*
 * Wraps one private SharedPreferences file that holds the session: user, membership, outlet and
 * settings values, read and written through the key constants below. Every instance opens the same
 * file, so a value saved through one instance is seen by all of them.
 */
package com.torrorex.mydiscounter.Utilities;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {

    public static final String USERID = "user_id";
    public static final String LANGUAGE = "language";
    public static final String USERCOUNTRY = "user_country";
    public static final String MEMBERSHIP_ACTIVATION = "membership_activation";
    public static final String USERPIN = "user_pin";
    public static final String DAYHIT = "day_hit";
    public static final String USERMOBILE = "user_mobile";
    public static final String USERLASTNAME = "user_last_name";
    public static final String USERFIRSTNAME = "user_first_name";
    public static final String SAVEDDATE = "saved_date";
    public static final String EXP_DATE = "exp_date";
    public static final String COUNTRY = "country";
    public static final String ADDRESSID = "address_id";
    public static final String USEREMAIL = "user_email";
    public static final String OUTLETNAME = "outlet_name";
    public static final String OUTLETIMAGE = "outlet_image";
    public static final String FIRSTTIMELOGIN = "first_time_login";
    public static final String PROFILESTATUS = "profile_status";
    public static final String IS_REMEMBER = "is_remember";
    public static final String IMAGE_STATUS = "image_status";
    public static final String USERSTATUS = "user_status";

    SharedPreferences preferences;

    public PreferenceUtils(Context context) {
        preferences = context.getSharedPreferences("mydiscounter_session", Context.MODE_PRIVATE);
    }

    /**
     * Returns def when the key is absent. Reading a key stored as an int through this method
     * throws ClassCastException, and the same holds the other way round for getIntFromPreference.
     */
    public String getStringFromPreference(String key, String def) {
        return preferences.getString(key, def);
    }

    public int getIntFromPreference(String key, int def) {
        return preferences.getInt(key, def);
    }

    public void saveString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // this sees the new value even before the write finishes.
        preferences.edit().putString(key, value).apply();
    }

    public void saveInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void logOut() {
        // Wipes every key in the file, including LANGUAGE and IS_REMEMBER, not only the user's
        // identity.
        preferences.edit().clear().apply();
    }
}
