/*
 * Opens an HTTP stream at a byte offset and records the whole size and the content type from the
 * response. These sit in volatile fields because the download thread sets them while server
 * workers read them. A 206 means the server honored the Range header; a 200 with an offset means
 * it sent everything, and the start is skipped here.
 */
package com.leo.cache;

import com.nostra13.universalimageloader.core.assist.FlushedInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The remote video a DownloadTask reads, over HTTP.
 */
public class UrlSource {

    final String url;

    private volatile String mime;

    /**
     * -1 until open succeeds, and also while the size is unknown.
     */
    private volatile long length = -1L;

    public UrlSource(String url) {
        this.url = url;
    }

    /** Opens the stream from offset on; length and mime are known once it is open. */
    InputStream open(long offset) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        if (offset > 0) {
            // An open-ended range from the offset, e.g. "bytes=4096-"; at offset 0 there is no
            // header and a full 200 is expected.
            connection.setRequestProperty("Range", "bytes=" + offset + "-");
        }
        int code = connection.getResponseCode();
        // Only 200 and 206 are accepted; anything else disconnects and fails the download.
        if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
            connection.disconnect();
            throw new IOException("HTTP " + code + " for " + url);
        }
        long contentLength = connection.getContentLength();
        if (code == HttpURLConnection.HTTP_OK && offset > 0) {
            // the server ignored the range: skip to offset ourselves
            InputStream in = connection.getInputStream();
            // Consumes the first offset bytes, so the caller still receives data from offset on.
            if (new FlushedInputStream(in).skip(offset) < offset) {
                throw new IOException("stream ended before offset " + offset);
            }
            // Here the Content-Length is already the whole size.
            length = contentLength;
            mime = connection.getContentType();
            return in;
        }
        // A 206 body is only the rest, so the whole size is offset plus its length: offset 4096
        // with 10000 remaining gives 14096.
        length = contentLength < 0 ? -1L : offset + contentLength;
        mime = connection.getContentType();
        return connection.getInputStream();
    }

    /** The whole size in bytes, -1 when unknown. */
    long length() {
        return length;
    }

    String getMime() {
        // Falls back to video/mp4 when the response had no type or open has not yet succeeded.
        return mime != null ? mime : "video/mp4";
    }
}
