/*
 * Fills a cache file from a remote stream on one daemon thread per task, while a loopback HTTP
 * server shared by the whole process streams that file to a player. All tasks share one
 * ServerSocket and one id counter, both created under the tasks lock, and each task registers
 * under its id, which is the path of its play URL. Server worker threads find the task by that
 * path, parse a Range header and call stream, which waits on the FileSink's monitor for the bytes
 * that run appends. The volatile opened and finished flags tell stream when length and type are
 * known and when no more bytes will come.
 */
package com.leo.cache;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Downloads a UrlSource into a FileSink while the player plays it. The player is given
 * getPlayUrl, a URL of a local HTTP server that hands out the cached bytes as they arrive (from a
 * Range offset on, for seeks); the download starts with that call and goes on to the end whether
 * or not the player still reads.
 */
public class DownloadTask implements Runnable {

    private static final String TAG = "DownloadTask";

    /**
     * Matches the start of a range, e.g. "Range: bytes=1024-" gives offset 1024; an end value
     * after the dash is ignored.
     */
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-");

    /**
     * Maps each task's id to its task; it is also the lock that guards server, lastId and this
     * map. Entries are added in the constructor and looked up by the server workers.
     */
    private static final HashMap<String, DownloadTask> tasks = new HashMap<String, DownloadTask>();

    /**
     * One loopback server for all tasks, created by the first constructor that runs.
     */
    private static ServerSocket server;

    /**
     * Counter for ids; the first task gets "1".
     */
    private static int lastId;

    private final UrlSource source;

    private final FileSink sink;

    private final String id;

    /**
     * Read once per callback into a local, so that a concurrent setCacheListener(null) cannot slip
     * between the null check and the call.
     */
    private volatile ContentListener listener;

    /**
     * Set by run once source.open succeeds, when the source's length and mime are known; stream
     * waits for it before it writes headers.
     */
    private volatile boolean opened;

    /**
     * Set in run's finally, on success or failure; once it is true no more bytes will be appended.
     */
    private volatile boolean finished;

    /**
     * Guarded by this object's monitor through getPlayUrl, so repeated calls start a single
     * thread.
     */
    private Thread thread;

    public DownloadTask(UrlSource source, FileSink sink) throws IOException {
        this.source = source;
        this.sink = sink;
        // Server start, id allocation and registration happen under one lock, so two tasks made at
        // once get distinct ids and the server is created once. If startServer throws, the task is
        // not registered.
        synchronized (tasks) {
            startServer();
            id = String.valueOf(++lastId);
            tasks.put(id, this);
        }
    }

    public void setCacheListener(ContentListener listener) {
        this.listener = listener;
    }

    /** Starts the download and gives the URL the player reads it from. */
    public synchronized String getPlayUrl() {
        if (thread == null) {
            // A daemon thread, so a running download does not keep the JVM alive.
            thread = new Thread(this, TAG + "-" + id);
            thread.setDaemon(true);
            thread.start();
        }
        // The path is the id, e.g. "/3"; serve strips the leading slash to find this task.
        return "http://127.0.0.1:" + server.getLocalPort() + "/" + id;
    }

    @Override
    public void run() {
        InputStream in = null;
        try {
            // Resumes after the bytes already cached: the source is opened at that offset.
            long done = sink.available();
            in = source.open(done);
            opened = true;
            long total = source.length();
            byte[] buffer = new byte[8192];
            // -2 is a value no real percent takes, so the first chunk always reports, even -1 for
            // an unknown size.
            int lastPercent = -2;
            int count;
            while ((count = in.read(buffer)) != -1) {
                sink.append(buffer, count);
                done += count;
                // Example: total 4,000,000 and done 1,000,000 give 25; the listener hears each
                // whole percent once, not once per 8 KB chunk.
                int percent = total > 0 ? (int) (done * 100 / total) : -1;
                if (percent != lastPercent) {
                    lastPercent = percent;
                    ContentListener l = listener;
                    if (l != null) {
                        l.onProgress(percent);
                    }
                }
            }
            // With a known length the file is finished only when every byte has arrived; a stream
            // that ended early leaves the temporary file for a later run to resume. With an
            // unknown length the end of the stream counts as complete.
            if (total < 0 || done >= total) {
                sink.complete();
                ContentListener l = listener;
                if (l != null) {
                    l.onComplete(sink.file);
                }
            }
        } catch (IOException e) {
            // A failure is only logged; the finally still marks the task finished, so waiting
            // streams end.
            Log.w(TAG, "download of " + source.url + " failed: " + e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            // finished is set before sink.close, whose notifyAll wakes streams that then see it.
            finished = true;
            sink.close();
        }
    }

    private static void startServer() throws IOException {
        if (server != null) {
            return;
        }
        server = new ServerSocket(0, 16, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(TAG + "-server") {
            @Override
            public void run() {
                // Accept loop: each connection gets its own daemon worker, so a player's long
                // stream does not hold up the next request, such as one for a seek.
                while (true) {
                    try {
                        final Socket socket = server.accept();
                        Thread worker = new Thread(TAG + "-client") {
                            @Override
                            public void run() {
                                serve(socket);
                            }
                        };
                        worker.setDaemon(true);
                        worker.start();
                    } catch (IOException e) {
                        Log.w(TAG, "local server stopped: " + e);
                        // An accept failure ends the loop and the acceptor thread.
                        return;
                    }
                }
            }
        };
        acceptor.setDaemon(true);
        acceptor.start();
    }

    private static void serve(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            // The first line is the request line, e.g. "GET /3 HTTP/1.1"; the headers follow up to
            // an empty line.
            String request = readLine(in);
            long offset = 0;
            String line;
            // Reads headers up to the blank line; only Range is used, and it is matched without
            // regard to case.
            while ((line = readLine(in)) != null && line.length() > 0) {
                if (line.toLowerCase(Locale.US).startsWith("range:")) {
                    Matcher m = RANGE.matcher(line);
                    if (m.find()) {
                        offset = Long.parseLong(m.group(1));
                    }
                }
            }
            String[] parts = request == null ? new String[0] : request.split(" ");
            DownloadTask task = null;
            if (parts.length > 1) {
                synchronized (tasks) {
                    // parts[1] is the path; dropping its first character gives the id.
                    task = tasks.get(parts[1].substring(1));
                }
            }
            OutputStream out = socket.getOutputStream();
            if (task == null) {
                // An unknown id gets an empty 404 and the connection closes.
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("US-ASCII"));
            } else {
                task.stream(out, offset);
            }
            out.flush();
        } catch (IOException e) {
            // the player closed the connection, e.g. to seek
        } catch (InterruptedException e) {
            // Restores the interrupt flag that the wait inside sink.await cleared.
            Thread.currentThread().interrupt();
        } finally {
            try {
                // Each connection serves one response, as the Connection: close header tells the
                // player.
                socket.close();
            } catch (IOException e) {
            }
        }
    }

    /** Writes the response: the cached bytes from offset on, waiting for those not yet cached. */
    private void stream(OutputStream out, long offset) throws IOException, InterruptedException {
        // Waits in 200 ms steps, or until the sink is notified, for open to finish so that length
        // and mime are set; a failed download ends the wait through finished.
        while (!opened && !finished) {
            sink.await(200);
        }
        long total = source.length();
        StringBuilder head = new StringBuilder();
        // A partial response is sent only when the player asked for a later start and the size is
        // known. Example: offset 1000 of 5000 gives Content-Range bytes 1000-4999/5000 and
        // Content-Length 4000.
        if (offset > 0 && total > 0) {
            head.append("HTTP/1.1 206 Partial Content\r\n");
            head.append("Content-Range: bytes ").append(offset).append('-').append(total - 1)
                    .append('/').append(total).append("\r\n");
        } else {
            // Otherwise the whole file is sent from 0, even if a range was asked for.
            offset = 0;
            head.append("HTTP/1.1 200 OK\r\n");
        }
        // Without a known size no Content-Length is sent, and the body ends when the connection
        // closes.
        if (total >= 0) {
            head.append("Content-Length: ").append(total - offset).append("\r\n");
        }
        head.append("Content-Type: ").append(source.getMime()).append("\r\n");
        head.append("Accept-Ranges: bytes\r\nConnection: close\r\n\r\n");
        out.write(head.toString().getBytes("US-ASCII"));

        byte[] buffer = new byte[8192];
        long position = offset;
        // With an unknown size this loops until the download has finished and the cache is
        // drained.
        while (total < 0 || position < total) {
            // finished is read before the sink: if it was already true and the read still finds
            // nothing, every byte has been sent. Reading it after the sink could end the loop
            // while bytes appended in between go unsent.
            boolean ended = finished;
            int count = sink.read(buffer, position, buffer.length);
            if (count > 0) {
                out.write(buffer, 0, count);
                position += count;
            } else if (ended) {
                break;
            } else {
                // Nothing new yet: waits up to 500 ms for append or close to notify, then reads
                // again.
                sink.await(500);
            }
        }
    }

    /**
     * Reads one header line a byte at a time, taking each byte as one character, dropping CR and
     * stopping at LF. Returns null only when the stream ends before any character.
     */
    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return c == -1 && line.length() == 0 ? null : line.toString();
    }
}
