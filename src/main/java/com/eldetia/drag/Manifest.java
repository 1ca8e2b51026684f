/*
 * Declares this package's C2D_MESSAGE permission name as a string constant.
 */
package com.eldetia.drag;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.eldetia.drag.permission.C2D_MESSAGE";
    }
}
