/*
 * Serializable pair of strings carrying a package-private VideoInfo tag fixed at construction.
 */
package com.leo.biubiu.data;

import java.io.Serializable;

public final class TaggedPair implements Serializable {
    public String key = null;

    public String value = null;

    final VideoInfo tag;

    public TaggedPair(VideoInfo tag, String key, String value) {
        this.tag = tag;
        this.key = key;
        this.value = value;
    }
}
