package com.leo.biubiu.data;

import java.io.Serializable;

/**
 * A video list's paging keys, sent as req-session, pre-page and pre-video; they stay null until
 * assigned, unlike ValueTriple.
 */
public final class NamedStrings implements Serializable {
    public String reqSession = null;
    public String prePage = null;
    public String preVideo = null;
}
