/*
 * Holds a one-element int array constant.
 */
package com.leo.biubiu;

public final class ResourceIds {
    public static final int[] PRIMARY_COLORS = {2130771968};

}
