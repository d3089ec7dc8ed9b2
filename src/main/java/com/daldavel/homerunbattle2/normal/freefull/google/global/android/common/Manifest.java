/*
 * Declares one permission-name constant, nested in a permission class, for the C2D_MESSAGE
 * permission.
 */
package com.daldavel.homerunbattle2.normal.freefull.google.global.android.common;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE = "com.daldavel.homerunbattle2.normal.freefull.google.global.android.common.permission.C2D_MESSAGE";
    }
}
