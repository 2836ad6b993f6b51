package com.leo.biubiu.data;

import java.io.Serializable;

/**
 * An account's counts of published videos, biu and favourite categories, each starting as "0"
 * rather than null.
 */
public final class ValueTriple implements Serializable {
    public String publishCount = "0";
    public String biuCount = "0";
    public String favoriteCount = "0";
}
