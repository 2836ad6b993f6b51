/*
 * Stand-in for the app's backend servers (accounts, videos, categories, comments, messages, uploads,
 * analytics config and event upload, app update, font package); not the real service. It answers each
 * endpoint in the form the app's callers parse, keeps its data in memory while it runs and stores
 * uploaded files and event logs under the folder it is given. HTTP and HTTPS share one port.
 * Usage: BackendServer <port> <dataDir> <homeDir holding data.json, its seed clips and server.p12> [fontZip]
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.zip.GZIPInputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BackendServer {
    static final String PASSWORD = "KEYSTORE_PASSWORD";
    static final int PAGE = 10;
    static final int COMMENT_PAGE = 20;
    /** Failure codes the app reads: 2 no such phone, 3 phone taken, 4 wrong SMS code, 5 wrong password,
     * 6 session invalid, 10 captcha needed or wrong; 7 not found, 8 bad request, 9 not the owner. */
    static final String NO_PHONE = "2", PHONE_TAKEN = "3", BAD_CODE = "4", BAD_PASSWORD = "5",
            BAD_SESSION = "6", NOT_FOUND = "7", BAD_REQUEST = "8", NOT_OWNER = "9", NEED_CAPTCHA = "10";

    static final class User {
        String id, phone, password, nickname, avatar;
        final Set<String> liked = new LinkedHashSet<>();
    }

    static final class Category {
        String id, owner, name, desc;
    }

    static final class Video {
        long id;
        String owner, title, location, date, clip, picture;
        List<String> categories = new ArrayList<>();
        boolean removed;
    }

    static final class Comment {
        long id, video;
        String user, content;
        boolean read;
    }

    final File dataDir, files, events, home, fontZip;
    final SecureRandom random = new SecureRandom();
    final Map<String, User> usersById = new HashMap<>(), usersByPhone = new HashMap<>();
    final Map<String, String> sessions = new HashMap<>(), captchas = new HashMap<>(), smsCodes = new HashMap<>();
    final Map<String, Category> categories = new LinkedHashMap<>();
    final TreeMap<Long, Video> videos = new TreeMap<>();
    final TreeMap<Long, Comment> comments = new TreeMap<>();
    JSONObject update = new JSONObject(), analytics = new JSONObject();
    long nextUser = 10001, nextVideo = 1, nextComment = 1;

    BackendServer(File dataDir, File home, File fontZip) throws IOException {
        this.dataDir = dataDir;
        this.home = home;
        this.fontZip = fontZip != null ? fontZip : new File(dataDir, "font.zip");
        files = new File(dataDir, "files");
        events = new File(dataDir, "events");
        files.mkdirs();
        events.mkdirs();
        load(new JSONObject(new String(Files.readAllBytes(new File(home, "data.json").toPath()), StandardCharsets.UTF_8)));
    }

    /** Starting data: users, categories, videos (their clip a file beside data.json) and comments from data.json. */
    void load(JSONObject seed) throws IOException {
        JSONArray a = seed.optJSONArray("users");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            User u = newUser(o.getString("phone"), o.getString("password"));
            u.nickname = o.optString("nickname", u.nickname);
            u.avatar = o.optString("avatar", "0");
        }
        a = seed.optJSONArray("categories");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            Category c = new Category();
            c.id = o.getString("id");
            c.owner = usersByPhone.get(o.getString("creator")).id;
            c.name = o.getString("name");
            c.desc = o.optString("desc", "");
            categories.put(c.id, c);
        }
        a = seed.optJSONArray("videos");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            Video v = newVideo(usersByPhone.get(o.getString("owner")).id, o.getString("title"));
            JSONArray cs = o.optJSONArray("categories");
            for (int j = 0; cs != null && j < cs.length(); j++) v.categories.add(cs.getString(j));
            v.location = o.optString("location", "");
            v.date = o.optString("date", v.date);
            v.clip = o.getString("clip");
            Files.copy(new File(home, v.clip).toPath(), new File(files, v.clip).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        a = seed.optJSONArray("comments");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            User u = usersByPhone.get(o.getString("user"));
            String content = new JSONArray().put("1").put(o.getString("text")).put(o.optString("color", "16777215"))
                    .put(u.nickname).put(u.avatar).toString();
            addComment(videos.get(o.getLong("video")), u, content);
        }
        if (seed.has("update")) update = seed.getJSONObject("update");
        if (seed.has("analytics")) analytics = seed.getJSONObject("analytics");
    }

    User newUser(String phone, String password) {
        User u = new User();
        u.id = String.valueOf(nextUser++);
        u.phone = phone;
        u.password = password;
        u.nickname = "biu" + phone.substring(Math.max(0, phone.length() - 4));
        u.avatar = "0";
        usersById.put(u.id, u);
        usersByPhone.put(phone, u);
        return u;
    }

    Video newVideo(String owner, String title) {
        Video v = new Video();
        v.id = nextVideo++;
        v.owner = owner;
        v.title = title;
        v.date = now();
        v.location = "";
        videos.put(v.id, v);
        return v;
    }

    Comment addComment(Video v, User u, String content) {
        Comment c = new Comment();
        c.id = nextComment++;
        c.video = v.id;
        c.user = u.id;
        c.content = content;
        // A comment on someone else's video is an unread message for the video's owner.
        c.read = u.id.equals(v.owner);
        comments.put(c.id, c);
        return c;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    // ---------------------------------------------------------------- replies

    static JSONArray ok(Object... items) {
        JSONArray a = new JSONArray().put("1");
        for (Object o : items) a.put(o);
        return a;
    }

    static JSONArray fail(String code) {
        return new JSONArray().put("0").put(code);
    }

    User bySession(JSONObject req) {
        String id = sessions.get(req.optString("leo-session"));
        return id == null ? null : usersById.get(id);
    }

    /** The user a request names: its session, or else its "account" (a user id). */
    User bySessionOrAccount(JSONObject req) {
        User u = bySession(req);
        return u != null || req.has("leo-session") ? u : usersById.get(req.optString("account"));
    }

    /** [id, creator's user id, name, icon url, description, video count, [creator's nickname, avatar index], members] */
    JSONArray categoryRow(Category c, String base) {
        long count = visible(v -> v.categories.contains(c.id)).size();
        long members = usersById.values().stream().filter(u -> u.liked.contains(c.id)).count();
        User u = usersById.get(c.owner);
        return new JSONArray().put(c.id).put(c.owner).put(c.name).put(base + "/files/category/" + c.id + ".png").put(c.desc)
                .put(String.valueOf(count)).put(new JSONArray().put(u.nickname).put(u.avatar)).put(members);
    }

    boolean commented(Video v, String user) {
        return comments.values().stream().anyMatch(k -> k.video == v.id && k.user.equals(user));
    }

    long commentCount(Video v) {
        return comments.values().stream().filter(c -> c.video == v.id).count();
    }

    /** [id, title, cover url, author's nickname, comment count, date, location, author's user id, [avatar index, clip url], [[category id, name]...]] */
    JSONArray videoRow(Video v, String base) {
        User u = usersById.get(v.owner);
        String cover = base + "/files/" + (v.picture != null ? v.picture : "cover/" + v.id + ".png");
        JSONArray cats = new JSONArray();
        for (String id : v.categories) cats.put(new JSONArray().put(id).put(categories.get(id).name));
        return new JSONArray().put(String.valueOf(v.id)).put(v.title).put(cover).put(u.nickname)
                .put(String.valueOf(commentCount(v))).put(v.date).put(v.location).put(v.owner)
                .put(new JSONArray().put(u.avatar).put(base + "/files/" + v.clip)).put(cats);
    }

    JSONArray rows(List<Video> list, String base) {
        JSONArray a = new JSONArray();
        for (Video v : list) a.put(videoRow(v, base));
        return a;
    }

    /** Videos not removed that match, newest first. */
    List<Video> visible(Predicate<Video> p) {
        return videos.descendingMap().values().stream().filter(v -> !v.removed && p.test(v)).collect(Collectors.toList());
    }

    static long num(String s, long dflt) {
        try {
            return Long.parseLong(s);
        } catch (Exception e) {
            return dflt;
        }
    }

    /**
     * One page of a list, as [1, head, pages, rows]: head is the newest video id when the first page
     * was made (the list is read as of then), pages how many pages have been delivered. The next page
     * is asked for with req-session=head and pre-page=pages, or with pre-video=the last id.
     */
    JSONArray page(List<Video> list, JSONObject req, String base) {
        long session = num(req.optString("req-session"), -1), pages = num(req.optString("pre-page"), -1);
        long last = num(req.optString("pre-video"), -1);
        long head = list.isEmpty() ? 0 : list.get(0).id;
        long done = 0;
        if (session >= 0 && pages >= 0) {
            head = session;
            done = pages;
        } else if (last >= 0) {
            head = last - 1;
        }
        final long h = head;
        List<Video> rest = list.stream().filter(v -> v.id <= h).skip(done * PAGE).limit(PAGE).collect(Collectors.toList());
        return ok(String.valueOf(head), String.valueOf(done + 1), rows(rest, base));
    }

    /** The videos after pre-video (older), one page, as [1, rows]. */
    JSONArray before(List<Video> list, JSONObject req, String base) {
        long pre = num(req.optString("pre-video"), Long.MAX_VALUE);
        return ok(rows(list.stream().filter(v -> v.id < pre).limit(PAGE).collect(Collectors.toList()), base));
    }

    // ---------------------------------------------------------------- JSON endpoints

    JSONArray api(String path, JSONObject req, String base) {
        User me;
        Video v;
        Category c;
        switch (path) {
        // ----- accounts
        case "/account/sign_in": {
            User u = usersByPhone.get(req.optString("phone-no"));
            if (u == null) return fail(NO_PHONE);
            if (!u.password.equals(req.optString("user-pwd"))) return fail(BAD_PASSWORD);
            String t = token();
            sessions.put(t, u.id);
            return ok(t, new JSONArray().put(u.nickname).put(u.avatar), u.id);
        }
        case "/account/request_verify_code": {
            String phone = req.optString("phone-no");
            if (phone.isEmpty()) return fail(BAD_REQUEST);
            boolean reset = !req.optString("reset-pwd").isEmpty();
            if (reset && !usersByPhone.containsKey(phone)) return fail(NO_PHONE);
            if (!reset && usersByPhone.containsKey(phone)) return fail(PHONE_TAKEN);
            // A code is sent only with a right answer to a captcha image; a right answer uses the captcha up,
            // a wrong one leaves it for another try, as the app keeps showing the same picture.
            String want = captchas.get(req.optString("captcha-session"));
            if (want == null || !want.equalsIgnoreCase(req.optString("captcha-code").trim())) return fail(NEED_CAPTCHA);
            captchas.remove(req.optString("captcha-session"));
            // Four digits: the register and reset forms take a code of exactly four.
            String code = String.format("%04d", random.nextInt(10000));
            smsCodes.put(phone, code);
            // The verify code only goes to this server's console, unlike the real service, which
            // texts it to the phone; whoever registers or resets a password against this server
            // reads the four digits from the log.
            System.out.println("SMS to " + phone + ": verify code " + code + " (logged, not sent)");
            return ok();
        }
        case "/account/register": {
            String phone = req.optString("phone-no");
            if (phone.isEmpty() || req.optString("user-pwd").isEmpty()) return fail(BAD_REQUEST);
            if (usersByPhone.containsKey(phone)) return fail(PHONE_TAKEN);
            if (!checkSms(phone, req)) return fail(BAD_CODE);
            User u = newUser(phone, req.optString("user-pwd"));
            String t = token();
            sessions.put(t, u.id);
            return ok(new JSONArray().put(u.nickname).put(u.avatar), t, u.id);
        }
        case "/account/reset_pwd": {
            User u = usersByPhone.get(req.optString("phone-no"));
            if (u == null) return fail(NO_PHONE);
            if (req.optString("user-pwd").isEmpty()) return fail(BAD_REQUEST);
            if (!checkSms(u.phone, req)) return fail(BAD_CODE);
            u.password = req.optString("user-pwd");
            sessions.values().removeIf(u.id::equals);
            return ok();
        }
        case "/account/modify_info": {
            if ((me = bySession(req)) == null) return fail(BAD_SESSION);
            if (!req.optString("new-user-pwd").isEmpty()) {
                if (!me.password.equals(req.optString("user-pwd"))) return fail(BAD_PASSWORD);
                me.password = req.optString("new-user-pwd");
            }
            if (!req.optString("user-nickname").isEmpty()) me.nickname = req.optString("user-nickname");
            if (!req.optString("user-avatar").isEmpty()) me.avatar = req.optString("user-avatar");
            return ok();
        }
        case "/account/log_out":
            return sessions.remove(req.optString("leo-session")) == null ? fail(BAD_SESSION) : ok();
        // ----- categories and favourites
        case "/video/request_push_category": {
            JSONArray a = new JSONArray();
            for (Category x : categories.values()) a.put(categoryRow(x, base));
            return ok(a);
        }
        case "/video/1_1/request_category": {
            if ((c = categories.get(req.optString("category-id"))) == null) return fail(NOT_FOUND);
            final String id = c.id;
            JSONArray p = page(visible(x -> x.categories.contains(id)), new JSONObject(), base);
            return ok(categoryRow(c, base), p.get(1), p.get(2), p.get(3));
        }
        case "/video/1_1/request_by_category": {
            if ((c = categories.get(req.optString("category-id"))) == null) return fail(NOT_FOUND);
            final String id = c.id;
            return page(visible(x -> x.categories.contains(id)), req, base);
        }
        case "/video/like_category_create":
        case "/video/like_category_delete":
            if ((me = bySession(req)) == null) return fail(BAD_SESSION);
            if ((c = categories.get(req.optString("category-id"))) == null) return fail(NOT_FOUND);
            if (path.endsWith("create")) me.liked.add(c.id);
            else me.liked.remove(c.id);
            // falls through: the reply is the account's favourites, as CategoryCreateCallback parses it
        case "/video/like_category_query": {
            if ((me = bySessionOrAccount(req)) == null) return fail(BAD_SESSION);
            JSONArray a = new JSONArray();
            for (String id : me.liked) a.put(categoryRow(categories.get(id), base));
            return ok(a);
        }
        case "/video/1_1/like_video_query": {
            if ((me = bySession(req)) == null) return fail(BAD_SESSION);
            final Set<String> liked = me.liked;
            return page(visible(x -> x.categories.stream().anyMatch(liked::contains)), req, base);
        }
        case "/video/video_category_stat": {
            if ((me = bySessionOrAccount(req)) == null) return fail(BAD_SESSION);
            final String id = me.id;
            // [videos commented on, videos published, categories favoured]
            long biu = visible(x -> commented(x, id)).size();
            return ok(new JSONArray().put(String.valueOf(biu)).put(String.valueOf(visible(x -> x.owner.equals(id)).size()))
                    .put(String.valueOf(me.liked.size())));
        }
        // ----- videos
        case "/video/request_by_id": {
            JSONArray ids = req.optJSONArray("video");
            if (ids == null) ids = new JSONArray().put(req.optString("video"));
            List<Video> found = new ArrayList<>();
            for (int i = 0; i < ids.length(); i++) {
                v = videos.get(num(ids.optString(i), -1));
                if (v != null && !v.removed) found.add(v);
            }
            return ok(rows(found, base));
        }
        case "/video/request_by_session": {
            if ((me = bySession(req)) == null) return fail(BAD_SESSION);
            final String id = me.id;
            return before(visible(x -> x.owner.equals(id)), req, base);
        }
        case "/video/1_1/request_by_account": {
            final String id = req.optString("account");
            if (!usersById.containsKey(id)) return fail(NOT_FOUND);
            return page(visible(x -> x.owner.equals(id)), req, base);
        }
        case "/video/remove":
            if ((me = bySession(req)) == null) return fail(BAD_SESSION);
            if ((v = videos.get(num(req.optString("video"), -1))) == null || v.removed) return fail(NOT_FOUND);
            if (!v.owner.equals(me.id)) return fail(NOT_OWNER);
            v.removed = true;
            return ok();
        // ----- comments and messages
        case "/comment/1_1/commit": {
            if ((me = bySession(req)) == null) return fail(BAD_SESSION);
            if ((v = videos.get(num(req.optString("video"), -1))) == null || v.removed) return fail(NOT_FOUND);
            if (req.optString("content").isEmpty()) return fail(BAD_REQUEST);
            return ok(String.valueOf(addComment(v, me, req.optString("content")).id));
        }
        case "/comment/request": {
            // All of a video's comments from range-start on, oldest first: [[id, [content]]...]
            final long vid = num(req.optString("video"), -1);
            JSONArray a = new JSONArray();
            comments.values().stream().filter(k -> k.video == vid).skip(Math.max(0, num(req.optString("range-start"), 0)))
                    .forEach(k -> a.put(new JSONArray().put(String.valueOf(k.id)).put(new JSONArray().put(k.content))));
            return ok(a);
        }
        case "/comment/1_2/request": {
            // One page before (range-reverse: newest first) or after pre-comment: [[id, [[author's user id, content]]]...]
            final long vid = num(req.optString("video"), -1);
            final boolean reverse = req.optBoolean("range-reverse", false);
            final long pre = num(req.optString("pre-comment"), reverse ? Long.MAX_VALUE : 0);
            JSONArray a = new JSONArray();
            (reverse ? comments.descendingMap() : comments).values().stream()
                    .filter(k -> k.video == vid && (reverse ? k.id < pre : k.id > pre)).limit(COMMENT_PAGE)
                    .forEach(k -> a.put(new JSONArray().put(String.valueOf(k.id))
                            .put(new JSONArray().put(new JSONArray().put(k.user).put(k.content)))));
            return ok(a);
        }
        case "/comment/request_video": {
            if ((me = bySessionOrAccount(req)) == null) return fail(BAD_SESSION);
            final String id = me.id;
            return before(visible(x -> commented(x, id)), req, base);
        }
        case "/comment/request_most_comment_video": {
            List<Video> list = visible(x -> true);
            list.sort(Comparator.comparingLong(this::commentCount).reversed());
            return ok(rows(list.subList(0, Math.min(list.size(), 2 * PAGE)), base));
        }
        case "/message/request_total": {
            if ((me = bySession(req)) == null) return fail(BAD_SESSION);
            return ok(new JSONArray().put(unread(me, -1).size()));
        }
        case "/message/request_comment_video": {
            // Unread comments on my videos, as [videoId, count, ...]; naming a video marks its comments read.
            if ((me = bySession(req)) == null) return fail(BAD_SESSION);
            long vid = num(req.optString("video"), -1);
            List<Comment> list = unread(me, vid);
            Map<Long, Integer> counts = new TreeMap<>();
            if (vid >= 0) counts.put(vid, 0);
            for (Comment k : list) counts.merge(k.video, 1, Integer::sum);
            JSONArray a = new JSONArray();
            counts.forEach((id, n) -> a.put(String.valueOf(id)).put(String.valueOf(n)));
            if (vid >= 0) list.forEach(k -> k.read = true);
            return ok(a);
        }
        default:
            return null;
        }
    }

    boolean checkSms(String phone, JSONObject req) {
        String code = smsCodes.get(phone);
        if (code == null || !code.equals(req.optString("verify-code").trim())) return false;
        smsCodes.remove(phone);
        return true;
    }

    List<Comment> unread(User me, long video) {
        return comments.values().stream().filter(k -> !k.read && (video < 0 || k.video == video)
                && videos.get(k.video).owner.equals(me.id) && !videos.get(k.video).removed).collect(Collectors.toList());
    }

    // ---------------------------------------------------------------- upload

    /**
     * The body is the request JSON (leo-session, video-title, video-location, category-id: an array
     * of ids) followed by the picture and then the clip, whose sizes come as the thumb-size and
     * video-size headers.
     */
    JSONArray upload(HttpExchange ex, byte[] body) throws IOException {
        int ts = (int) num(ex.getRequestHeaders().getFirst("thumb-size"), -1), vs = (int) num(ex.getRequestHeaders().getFirst("video-size"), -1);
        if (ts <= 0 || vs <= 0 || ts + vs >= body.length) return fail(BAD_REQUEST);
        int h = body.length - ts - vs;
        JSONObject meta = new JSONObject(new String(body, 0, h, StandardCharsets.UTF_8));
        synchronized (this) {
            User me = bySession(meta);
            if (me == null) return fail(BAD_SESSION);
            Video v = newVideo(me.id, meta.optString("video-title", ""));
            v.location = meta.optString("video-location", "");
            JSONArray cs = meta.optJSONArray("category-id");
            for (int i = 0; cs != null && i < cs.length(); i++) {
                if (categories.containsKey(cs.optString(i))) v.categories.add(cs.optString(i));
            }
            v.picture = v.id + (body[h] == (byte) 0x89 ? ".png" : ".jpg");
            v.clip = v.id + ".mp4";
            Files.write(new File(files, v.picture).toPath(), Arrays.copyOfRange(body, h, h + ts));
            Files.write(new File(files, v.clip).toPath(), Arrays.copyOfRange(body, h + ts, body.length));
            System.out.println("upload: video " + v.id + " \"" + v.title + "\" by " + me.id + ", " + ts + " + " + vs + " bytes");
            return ok(String.valueOf(v.id));
        }
    }

    // ---------------------------------------------------------------- analytics, update, files

    /** Event uploads: plain text, form, gzip, or gzip with the SDK's random padding (offset, length). */
    static String decodeEvents(byte[] b) throws IOException {
        if (b.length > 4) {
            int bias = b[0], pad = b[1];
            if (bias >= 0 && pad >= 2 && 2 + bias + pad + 2 <= b.length) {
                ByteArrayOutputStream z = new ByteArrayOutputStream();
                z.write(b, 2, bias);
                z.write(b, 2 + bias + pad, b.length - 2 - bias - pad);
                byte[] zb = z.toByteArray();
                if (zb[0] == (byte) 0x1f && zb[1] == (byte) 0x8b) b = zb;
            }
        }
        if (b.length > 1 && b[0] == (byte) 0x1f && b[1] == (byte) 0x8b) {
            return new String(new GZIPInputStream(new ByteArrayInputStream(b)).readAllBytes(), StandardCharsets.UTF_8);
        }
        return new String(b, StandardCharsets.UTF_8);
    }

    static boolean isNewer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? num(x[i], 0) : 0, q = i < y.length ? num(y[i], 0) : 0;
            if (p != q) return p > q;
        }
        return false;
    }

    File updatePackage() {
        String p = update.optString("package", "");
        File f = new File(p);
        return p.isEmpty() ? null : f.isAbsolute() ? f : new File(dataDir, p);
    }

    /** The release type offered is <dataDir>/release_type's number while that file exists, else data.json's;
     *  while <dataDir>/release_refused exists the check is refused. */
    JSONObject checkUpdate(JSONObject req, String base) throws IOException {
        if (new File(dataDir, "release_refused").isFile()) return new JSONObject().put("code", 1).put("msg", "busy");
        File type = new File(dataDir, "release_type");
        int release = type.isFile() ? Integer.parseInt(new String(Files.readAllBytes(type.toPath()), StandardCharsets.UTF_8).trim())
                : update.optInt("release_type", 1);
        String have = req.optString("av", req.optString("version", req.optString("version_name", "")));
        File pkg = updatePackage();
        JSONObject data = new JSONObject().put("release_type", 0);
        if (pkg != null && pkg.isFile() && (have.isEmpty() || isNewer(update.optString("version"), have))) {
            data.put("release_type", release).put("remind_interval", update.optInt("remind_interval", 3))
                    .put("version", update.optString("version")).put("content_url", base + "/update/feature").put("size", pkg.length())
                    .put("download", new JSONArray().put(new JSONObject().put("mt", "server").put("url", base + "/update/package.apk")));
        }
        return new JSONObject().put("code", 0).put("data", data);
    }

    /** Pictures the server draws: captchas, seed video covers, category icons; digits in a 5x7 font. */
    static final int[][] GLYPHS = {
        {14, 17, 19, 21, 25, 17, 14}, {4, 12, 4, 4, 4, 4, 14}, {14, 17, 1, 2, 4, 8, 31}, {31, 2, 4, 2, 1, 17, 14},
        {2, 6, 10, 18, 31, 2, 2}, {31, 16, 30, 1, 1, 17, 14}, {6, 8, 16, 30, 17, 17, 14}, {31, 1, 2, 4, 8, 8, 8},
        {14, 17, 17, 14, 17, 17, 14}, {14, 17, 17, 15, 1, 2, 12}};

    byte[] picture(int w, int h, String digits, long seed, boolean noisy) throws IOException {
        java.util.Random r = noisy ? random : new java.util.Random(seed);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        Color a = Color.getHSBColor(r.nextFloat(), 0.5f, 0.9f), b = Color.getHSBColor(r.nextFloat(), 0.6f, 0.6f);
        g.setPaint(noisy ? new Color(235, 235, 235) : new java.awt.GradientPaint(0, 0, a, w, h, b));
        g.fillRect(0, 0, w, h);
        int cell = Math.max(2, Math.min(h / 10, w / (digits.length() * 7)));
        int x = (w - digits.length() * 6 * cell) / 2;
        for (char ch : digits.toCharArray()) {
            int y = (h - 7 * cell) / 2 + (noisy ? r.nextInt(cell * 2 + 1) - cell : 0);
            g.setColor(noisy ? Color.getHSBColor(r.nextFloat(), 0.8f, 0.5f) : Color.WHITE);
            int[] rowsOf = GLYPHS[ch - '0'];
            for (int row = 0; row < 7; row++)
                for (int col = 0; col < 5; col++)
                    if ((rowsOf[row] >> (4 - col) & 1) != 0) g.fillRect(x + col * cell, y + row * cell, cell, cell);
            x += 6 * cell;
        }
        for (int i = 0; noisy && i < 6; i++) {
            g.setColor(Color.getHSBColor(r.nextFloat(), 0.5f, 0.6f));
            g.drawLine(r.nextInt(w), r.nextInt(h), r.nextInt(w), r.nextInt(h));
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- HTTP

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(status, head ? -1 : body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
        ex.close();
    }

    static void sendJson(HttpExchange ex, Object reply) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void sendFile(HttpExchange ex, File f, String type) throws IOException {
        if (f == null || !f.isFile()) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, f.length());
        try (OutputStream o = ex.getResponseBody(); InputStream in = new FileInputStream(f)) {
            in.transferTo(o);
        }
        ex.close();
    }

    /** A request's fields: its JSON body, or its form body, merged with the query string. */
    static JSONObject fields(String query, byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        JSONObject o = text.startsWith("{") ? new JSONObject(text) : new JSONObject();
        String form = (query == null ? "" : query) + (text.startsWith("{") || text.isEmpty() ? "" : "&" + text);
        for (String kv : form.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0 && !o.has(kv.substring(0, eq))) {
                o.put(URLDecoder.decode(kv.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return o;
    }

    void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            String base = "http://" + ex.getRequestHeaders().getFirst("Host");
            System.out.println(ex.getRequestMethod() + " " + path + (body.length > 0 && body.length < 600 && !path.startsWith("/upload") ? " " + new String(body, StandardCharsets.UTF_8) : ""));
            if (path.equals("/account/captcha")) {
                String code = String.format("%04d", random.nextInt(10000)), id = token();
                synchronized (this) {
                    captchas.put(id, code);
                }
                System.out.println("captcha " + id + " = " + code);
                ex.getResponseHeaders().set("captcha-session", id);
                send(ex, 200, "image/png", picture(120, 48, code, 0, true));
            } else if (path.equals("/upload/1_1/upload_video")) {
                sendJson(ex, upload(ex, body));
            } else if (path.startsWith("/files/category/")) {
                String id = path.substring(16).replaceAll("\\D.*", "");
                send(ex, 200, "image/png", picture(120, 120, id.isEmpty() ? "0" : id, num(id, 0), false));
            } else if (path.startsWith("/files/cover/")) {
                String id = path.substring(13).replaceAll("\\D.*", "");
                send(ex, 200, "image/png", picture(480, 270, id.isEmpty() ? "0" : id, num(id, 0), false));
            } else if (path.startsWith("/files/")) {
                String name = new File(path.substring(7)).getName();
                sendFile(ex, new File(files, name), name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".png") ? "image/png"
                        : name.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream");
            } else if (path.equals("/android/font.zip")) {
                sendFile(ex, fontZip, "application/zip");
            } else if (path.equals("/update/package.apk")) {
                sendFile(ex, updatePackage(), "application/vnd.android.package-archive");
            } else if (path.startsWith("/update/feature")) {
                send(ex, 200, "text/html; charset=utf-8", update.optString("feature", "").getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/logupload/") || path.endsWith("/upload")) {
                String text = decodeEvents(body);
                File log = new File(events, new File(path).getName() + ".log");
                Files.write(log.toPath(), (now() + " " + text.trim() + "\n").getBytes(StandardCharsets.UTF_8),
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                sendJson(ex, new JSONObject().put("code", 0).put("data", new JSONObject().put("bytes", body.length)));
            } else if (path.endsWith("/config")) {
                // The config points the SDK's release (update check) and log upload URLs at this server.
                String app = path.substring(1, path.length() - 7);
                JSONObject data = new JSONObject(analytics.toString()).put("r", base + "/" + app + "/release").put("l", base + "/logupload/" + app);
                sendJson(ex, new JSONObject().put("code", 0).put("data", data));
            } else if (path.endsWith("/release")) {
                sendJson(ex, checkUpdate(fields(ex.getRequestURI().getRawQuery(), body), base));
            } else {
                JSONArray reply;
                JSONObject req = fields(ex.getRequestURI().getRawQuery(), body);
                synchronized (this) {
                    reply = api(path, req, base);
                }
                if (reply == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else sendJson(ex, reply);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Copies one direction of a connection, then half-closes the other side. */
    static void pipe(InputStream in, Socket to, Socket from, boolean last) {
        try {
            in.transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            // the peer went away
        } finally {
            if (last) {
                try {
                    to.close();
                    from.close();
                } catch (IOException e) {
                    // already closed
                }
            }
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 3) {
            System.err.println("usage: BackendServer <port> <dataDir> <homeDir> [fontZip]");
            System.exit(2);
        }
        int port = Integer.parseInt(args[0]);
        File home = new File(args[2]);
        BackendServer server = new BackendServer(new File(args[1]), home, args.length > 3 && !args[3].isEmpty() ? new File(args[3]) : null);
        ExecutorService pool = Executors.newCachedThreadPool();
        // Every listener here binds the loopback address only, so unlike the public backend this
        // server answers only clients on the same machine.
        InetAddress lo = InetAddress.getLoopbackAddress();

        HttpServer plain = HttpServer.create(new InetSocketAddress(lo, 0), 50);
        HttpsServer tls = HttpsServer.create(new InetSocketAddress(lo, 0), 50);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(home, "server.p12"))) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        tls.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer s : new HttpServer[] {plain, tls}) {
            s.createContext("/", server::handle);
            s.setExecutor(pool);
            s.start();
        }
        // One public port: a connection opening with a TLS handshake (0x16) goes to the HTTPS server.
        try (ServerSocket front = new ServerSocket(port, 50, lo)) {
            System.out.println("backend stand-in listening on http://127.0.0.1:" + port + " and https://localhost:" + port
                    + ", data in " + server.dataDir.getAbsolutePath());
            while (true) {
                Socket s = front.accept();
                pool.execute(() -> {
                    try {
                        InputStream in = s.getInputStream();
                        int first = in.read();
                        if (first < 0) {
                            s.close();
                            return;
                        }
                        Socket t = new Socket(lo, (first == 0x16 ? tls : plain).getAddress().getPort());
                        t.setTcpNoDelay(true);
                        s.setTcpNoDelay(true);
                        t.getOutputStream().write(first);
                        pool.execute(() -> pipe(in, t, s, false));
                        pipe(t.getInputStream(), s, t, true);
                    } catch (IOException e) {
                        try {
                            s.close();
                        } catch (IOException e2) {
                            // already closed
                        }
                    }
                });
            }
        }
    }
}
