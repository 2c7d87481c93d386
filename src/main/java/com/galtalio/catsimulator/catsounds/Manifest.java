/*
 * Holds one permission name string constant, inside a nested permission class.
 */
package com.galtalio.catsimulator.catsounds;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.galtalio.testsdk.permission.C2D_MESSAGE";
    }
}
