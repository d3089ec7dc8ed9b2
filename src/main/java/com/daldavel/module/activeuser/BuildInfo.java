/*
 * Exposes a fixed version number as constants, which toString formats as "version : 2.9.6".
 */
package com.daldavel.module.activeuser;

public class BuildInfo {
    public static final int      VERSION_MAJOR         = 2;
    public static final int      VERSION_MINOR         = 9;
    public static final int      VERSION_BUILD         = 6;

    public String toString() {
        return "version : "+VERSION_MAJOR+"."+VERSION_MINOR+"."+VERSION_BUILD;
    }
}
