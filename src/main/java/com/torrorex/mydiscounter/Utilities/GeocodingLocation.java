/*
 * Declares an empty class with no fields, constructors or methods beyond the defaults.
 */
package com.torrorex.mydiscounter.Utilities;

public class GeocodingLocation {
}
