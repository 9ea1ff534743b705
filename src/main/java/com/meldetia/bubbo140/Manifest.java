/*
 * Exposes the app's custom C2D_MESSAGE permission name as a string constant.
 */
package com.meldetia.bubbo140;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE = "com.meldetia.bubbo140.permission.C2D_MESSAGE";
    }
}
