/*
 * Extracts every non-directory entry of a zip file into an output directory through a single
 * shared instance. advance() moves the entry field to the next file entry and closes the stream
 * once none remain. unzip() keeps writing the current entry's bytes and advancing until entry
 * becomes null. Because entry lives on the singleton, unzip calls must not overlap.
 */
package com.leo.biubiu.util;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

public final class Unzipper {
    private static Unzipper instance;

    private ZipEntry entry = null;

    private Unzipper() {
    }

    public static Unzipper getInstance() {
        if (instance == null) {
            instance = new Unzipper();
        }
        return instance;
    }

    /**
     * Directory entries are skipped because each file's parent folders are created when it is
     * written. A null entry means the archive is exhausted, and finally then closes the stream. A
     * runtime error resets entry to null so the stream is closed too.
     */
    private void advance(ZipInputStream zipStream) {
        try {
            entry = zipStream.getNextEntry();
            while (entry != null) {
                if (!entry.isDirectory()) {
                    break;
                }

                entry = zipStream.getNextEntry();
            }
        } catch (IOException e) {
            throw new RuntimeException("could not get next zip entry", e);
        } catch (RuntimeException e) {
            entry = null;
            throw e;
        } finally {
            if (entry == null) {
                closeQuietly(zipStream);
            }
        }
    }

    /**
     * The trailing separator stops a sibling prefix from matching: with base /data/out,
     * /data/outx/f fails the test against /data/out/, and an entry ../x resolves to /data/x and
     * also fails.
     */
    private static boolean isInside(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
    }

    /**
     * Errors from close are ignored.
     */
    private static void closeQuietly(ZipInputStream zipStream) {
        if (zipStream != null) {
            try {
                zipStream.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * 文件解压方法
     *
     * @param zipFileString      待解压文件路径
     * @param outPathString      保存解压文件路径
     */
    public final boolean unzip(Context context, String zipFileString, String outPathString) {
        boolean result = false;
        // A trailing slash lets entry names be appended directly.
        if (!outPathString.endsWith("/")) {
            outPathString += "/";
        }
        try {
            FileInputStream zipInput = new FileInputStream(zipFileString);
            UnzipInputStream zipStream = new UnzipInputStream(this,
                    new BufferedInputStream(zipInput));
            // Positions entry on the first file; an archive with no files leaves result false.
            advance(zipStream);
            File outDir = new File(outPathString);
            if (entry != null) {
                while (entry != null) {
                    Logger.info("unZip", "Unzip=" + entry);
                    byte[] buf = new byte[4096];
                    int readSize = 0;
                    String entryName = entry.getName();
                    // 解压后的文件名
                    String outFileName = outPathString + entryName;
                    File file = new File(outFileName);
                    // An entry resolving outside outDir aborts the whole extraction; files already
                    // written stay, and the method returns false once the catch below handles the
                    // exception.
                    if (!isInside(outDir, file)) {
                        closeQuietly(zipStream);
                        throw new ZipException("zip entry outside target directory: " + entryName);
                    }
                    // Deletes a file with the entry's name under the app's internal files
                    // directory, whatever outPathString is; the result is only logged.
                    Logger.error("unZip", "deleteFile ok=" + new File(context.getFilesDir(), entryName).delete());
                    // Creates the folders named in the entry path, since directory entries
                    // themselves are skipped.
                    File parent = new File(file.getParent());
                    if (!parent.exists()) {
                        parent.mkdirs();
                    }
                    FileOutputStream out = new FileOutputStream(file);
                    BufferedOutputStream bufferedOut = new BufferedOutputStream(out, 4096);
                    readSize = zipStream.read(buf, 0, buf.length);
                    while (readSize > 0) {
                        bufferedOut.write(buf, 0, readSize);
                        readSize = zipStream.read(buf, 0, buf.length);
                    }
                    // Advancing before the loop test moves to the next entry; after the last one
                    // it also closes zipStream.
                    advance(zipStream);
                    bufferedOut.close();
                }
                zipStream.close();
                // True only when every entry was written without an exception.
                result = true;
            }
        } catch (ZipException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
