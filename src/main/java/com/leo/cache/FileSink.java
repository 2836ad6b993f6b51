/*
 * Holds one RandomAccessFile, opened lazily and shared by the download thread that appends and the
 * server workers that read at offsets. Every method is synchronized on the sink, and that same
 * monitor is the one await waits on. append, complete and close call notifyAll, so a stream
 * blocked in await wakes when bytes or the end arrive. complete closes the file, renames it, and
 * later reads open the final name read-only.
 */
package com.leo.cache;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The cache file a DownloadTask fills. While it is filled the bytes are in "<file>.download"; the
 * file takes its own name only once complete, so a file under that name is always whole.
 */
public class FileSink {

    final File file;

    private File current;

    private RandomAccessFile data;

    private boolean completed;

    public FileSink(File file) {
        this.file = file;
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // Bytes go to the suffixed file until complete renames it to file.
        current = new File(file.getPath() + ".download");
    }

    /**
     * Opens on first use, and again after complete or close. Mode rw creates an empty file when
     * none exists; after complete the final file is opened read-only.
     */
    private RandomAccessFile data() throws IOException {
        if (data == null) {
            data = new RandomAccessFile(current, completed ? "r" : "rw");
        }
        return data;
    }

    /** Bytes cached so far. */
    synchronized long available() throws IOException {
        // The length of the temporary file, 0 for a new download, which run uses as its resume
        // offset.
        return data().length();
    }

    synchronized void append(byte[] buffer, int count) throws IOException {
        RandomAccessFile file = data();
        // Seeks to the end before every write, because reads at other offsets move the same file
        // pointer.
        file.seek(file.length());
        file.write(buffer, 0, count);
        // Wakes the streams waiting in await for new bytes.
        notifyAll();
    }

    /** Reads up to count bytes at offset; -1 past the cached part. */
    synchronized int read(byte[] buffer, long offset, int count) throws IOException {
        RandomAccessFile file = data();
        // At or past the cached length it returns -1 without seeking, so a reader waits rather
        // than reading past the end.
        if (offset >= file.length()) {
            return -1;
        }
        file.seek(offset);
        return file.read(buffer, 0, count);
    }

    /** Gives the temporary file its final name. */
    synchronized void complete() throws IOException {
        if (completed) {
            return;
        }
        if (data != null) {
            data.close();
            data = null;
        }
        // A failed rename throws, and the temporary file stays under its suffixed name.
        if (!current.renameTo(file)) {
            throw new IOException("cannot rename " + current + " to " + file);
        }
        // Later reads open the renamed file read-only through data().
        current = file;
        completed = true;
        notifyAll();
    }

    /** Waits up to millis for more bytes or the end. */
    synchronized void await(long millis) throws InterruptedException {
        // Returns on any notifyAll, on timeout or on a spurious wakeup, so callers check their
        // condition in a loop.
        wait(millis);
    }

    /**
     * Closes the file but keeps its current name; notifyAll wakes any waiting stream so it can see
     * finished.
     */
    synchronized void close() {
        if (data != null) {
            try {
                data.close();
            } catch (IOException e) {
            }
            data = null;
        }
        notifyAll();
    }
}
