/*
 * Holds the backend base URL, overridable by the mydiscounter.url system property.
 */
package com.torrorex.mydiscounter.Utilities;

public class MainService {

    public static String url = System.getProperty("mydiscounter.url", "https://www.offers-backend.example/");

}
