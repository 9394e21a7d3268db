/*
 * Holds the custom JPush message permission name as a constant.
 */
package com.dorsavel.ColumbusSquare;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.dorsavel.ColumbusSquare.permission.JPUSH_MESSAGE";
    }
}
