/*
 * Constants holding the app's custom permission names for cloud-to-device messages and map data.
 */
package com.alrera.alrera;

public final class Manifest {

    public static final class permission {

        public static final String C2D_MESSAGE =
                "com.alrera.alrera.permission.C2D_MESSAGE";

        public static final String MAPS_RECEIVE =
                "com.alrera.alrera.permission.MAPS_RECEIVE";
    }
}
