package com.leo.biubiu;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Starts the backend stand-in (stubs/server/run.sh) once per test JVM on a free port, points the
 * app at it with the biubiu.server property, and keeps its log lines for the codes it "sends".
 */
public final class Backend {

    /**
     * The log is filled by the pump thread and read by lastMatch, so it is touched only while
     * holding the Backend.class lock, which both add and lastMatch take.
     */
    private static final List<String> log = new ArrayList<>();
    private static Process process;

    private Backend() {
    }

    /**
     * start must run before dataDir, events, server or lastMatch, since all of them read the
     * property that start sets.
     */
    public static synchronized void start() {
        // each Robolectric sandbox loads this class anew: the property tells one already runs
        if (System.getProperty("biubiu.server") != null) {
            return;
        }
        try {
            int port;
            // Binding port 0 lets the system pick a free port, and the socket is closed right away
            // so the script can bind that port itself.
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            // The folder is named after the port, which lets dataDir rebuild its path from the
            // property alone.
            File data = new File("target/backend-" + port);
            // the server's font package: a font this machine has, as the font.ttf the app unpacks
            File font = new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf");
            data.mkdirs();
            // Without that font on this machine, no font.zip is written.
            if (font.isFile()) {
                try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(data, "font.zip")))) {
                    zip.putNextEntry(new ZipEntry("font.ttf"));
                    Files.copy(font.toPath(), zip);
                }
            }
            // Merging stderr into stdout means the one reader sees every line the script prints.
            process = new ProcessBuilder("sh", "stubs/server/run.sh", String.valueOf(port), data.getPath())
                    .redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            // Lines printed before "listening on" are kept in the log. The ready line itself is
            // not stored.
            while ((line = reader.readLine()) != null && !line.contains("listening on")) {
                add(line);
            }
            if (line == null) {
                throw new IllegalStateException("backend stand-in did not start: " + log);
            }
            // The pump keeps draining the output so the process does not stall on a full pipe and
            // later lines still reach the log. It runs as a daemon so it cannot keep the JVM
            // alive.
            Thread pump = new Thread(() -> {
                try {
                    String next;
                    while ((next = reader.readLine()) != null) {
                        add(next);
                    }
                } catch (Exception ignored) {
                }
            });
            pump.setDaemon(true);
            pump.start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            // The property is set only after startup succeeded, so a failed start leaves it unset
            // and the next call tries again.
            System.setProperty("biubiu.server", "http://127.0.0.1:" + port);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static synchronized void add(String line) {
        log.add(line);
    }

    /** The stand-in's data folder: what it serves under /files, update.apk, font.zip, events/. */
    public static File dataDir() {
        String server = System.getProperty("biubiu.server");
        return new File("target/backend-" + server.substring(server.lastIndexOf(':') + 1));
    }

    /** The stand-in's event log (events/biubiu.log in dataDir()), or "" while it has none. */
    public static String events() {
        File log = new File(dataDir(), "events/biubiu.log");
        try {
            return log.exists() ? new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8) : "";
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The stand-in's reply to a POST of the JSON object of the given name/value pairs. */
    public static JSONArray server(String path, String... fields) throws Exception {
        JSONObject body = new JSONObject();
        // The fields come as name/value pairs, so an odd count throws
        // ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < fields.length; i += 2) {
            body.put(fields[i], fields[i + 1]);
        }
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("biubiu.server") + path).openConnection();
        // Turning output on makes HttpURLConnection send the request as a POST.
        c.setDoOutput(true);
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        return new JSONArray(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** The last match of regex's first group in the server's log, waiting up to 15 s for it. */
    public static String lastMatch(String regex) throws InterruptedException {
        Pattern pattern = Pattern.compile(regex);
        // The loop makes 150 passes with 100 ms between them, which gives up after about 15 s.
        // Each pass scans from the newest line back, so the latest match wins, and the regex must
        // have a capturing group.
        for (int i = 0; i < 150; i++) {
            synchronized (Backend.class) {
                for (int j = log.size() - 1; j >= 0; j--) {
                    Matcher m = pattern.matcher(log.get(j));
                    if (m.find()) {
                        return m.group(1);
                    }
                }
            }
            Thread.sleep(100);
        }
        return null;
    }
}
