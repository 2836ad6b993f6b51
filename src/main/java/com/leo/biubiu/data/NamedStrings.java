package com.leo.biubiu.data;

import java.io.Serializable;

/**
 * Three string fields that stay null until assigned, unlike ValueTriple.
 */
public final class NamedStrings implements Serializable {
    public String first = null;
    public String second = null;
    public String third = null;
}
