/*
 * Declares two permission name strings, but files importing android.Manifest, as the location
 * service does, see that class instead.
 */
package com.torrorex.mydiscounter;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.torrorex.mydiscounter.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "com.torrorex.mydiscounter.MAPS_RECEIVE";

    }
}
