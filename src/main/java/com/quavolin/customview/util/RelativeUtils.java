/*
 * Reports whether any given integer is positive, meaning that size was set.
 */
package com.quavolin.customview.util;

public class RelativeUtils {
    public static boolean isRelative(int... relative) {
        for (int integer : relative) {
            if (integer > 0)
                return true;
        }
        return false;
    }
}
