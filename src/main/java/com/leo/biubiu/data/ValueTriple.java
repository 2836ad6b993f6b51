package com.leo.biubiu.data;

import java.io.Serializable;

/**
 * Three string fields, each starting as "0" rather than null.
 */
public final class ValueTriple implements Serializable {
    public String first = "0";
    public String second = "0";
    public String third = "0";
}
