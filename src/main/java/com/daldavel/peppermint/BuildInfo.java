/*
 * Holds the fixed major, minor and build numbers and renders them as text, for example "version :
 * 2.9.3".
 */
package com.daldavel.peppermint;

public class BuildInfo {
    
    public final static int VERSION_MAJOR = 2;
    public final static int VERSION_MINOR = 9;
    public final static int VERSION_BUILD = 3;

    @Override
    public String toString() {
        return "version : " + VERSION_MAJOR + "." + VERSION_MINOR + "." + VERSION_BUILD;
    }
}
