/*
 * Static format checks for email addresses and mobile numbers, each a match of the whole string.
 */
package eldeno.project;

import android.util.Patterns;

public class Vaildator {

    public static boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Digits only, 7 to 15 of them.
     */
    public static boolean isValidMobile(String mobile) {
        // A leading plus sign, spaces or dashes make the check fail.
        return mobile.matches("\\d{7,15}");
    }
}
