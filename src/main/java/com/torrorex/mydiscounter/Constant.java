/*
 * Holds string constants in three nested classes: eight names under fragment, one base address
 * under url, and one key under extra. Every field is static final, so each value is fixed when
 * compiled.
 */
package com.torrorex.mydiscounter;

public class Constant {


    public static final class fragment {
        public static final String HOME = "home";
        public static final String ABILITIES = "abilities";
        public static final String SPEECHES = "speeches";
        public static final String VOLUNTEER = "volunteer";
        public static final String PRESS = "press";
        public static final String PRESS1 = "press1";
        public static final String CONTACT = "contact";
        public static final String DEVELOPER = "developer";

    }

    public static final class url {

        public static final String DR_RAGHU = "http://offers-host.example/";
    }


    public static final class extra {
        public static final String DATA = "data";
    }

}
