// Stand-in for the Gama SDK's base utilities, doing their small real work.
package com.core.base.utils;

public class SStringUtil {

    public static boolean isNotEmpty(String s) {
        return s != null && s.length() > 0;
    }
}
