// Stand-in for the app's API server, which can't be had here.
// It answers exactly the calls the app's services make, keeping members, check-ins, comments,
// likes and messages in memory and building every answer from what it was sent.
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer {
    /** Months of check-ins per page of /user/OPENID/checkin/records/PAGE, messages per page; pages start at 1. */
    public static final int RECORD_MONTHS_PER_PAGE = 3, MESSAGES_PER_PAGE = 20;
    private static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("yyyy-MM"),
            FILE_DAY = DateTimeFormatter.ofPattern("yyyyMMdd"), TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private static class Member {
        String openid, name;
        boolean vip;
        final List<Checkin> checkins = new ArrayList<>();           // by date, oldest first
        final List<Map<String, Object>> messages = new ArrayList<>(); // oldest first
    }

    private static class Checkin {
        Member owner;
        LocalDate date;
        String file;
        byte[] photo;
        int width, height;
        final Set<String> likers = new HashSet<>();
        final List<Map<String, Object>> comments = new ArrayList<>();
    }

    private static class Failure extends RuntimeException {
        final int code;

        Failure(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final Map<String, Member> members = new LinkedHashMap<>();
    private final Map<String, Checkin> images = new HashMap<>(); // by file name
    private int lastId;
    private LocalDate today;
    private int versionCode = 1;
    private byte[] apk = "stand-in apk".getBytes(UTF_8);

    private ApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static ApiServer start() {
        try {
            return new ApiServer();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The version GET /version reports and the APK bytes its url serves. */
    public synchronized void setVersion(int code, byte[] apk) {
        versionCode = code;
        this.apk = apk;
    }

    /** The day new check-ins are made on; null goes back to the real clock. */
    public synchronized void setToday(LocalDate day) {
        today = day;
    }

    private LocalDate today() {
        return today != null ? today : LocalDate.now();
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            Object answer;
            synchronized (this) {
                answer = route(ex);
            }
            if (answer instanceof byte[]) {
                out = (byte[]) answer;
                type = ex.getRequestURI().getPath().endsWith(".jpg") ? "image/jpeg" : "application/vnd.android.package-archive";
            } else {
                out = gson.toJson(answer).getBytes(UTF_8);
            }
        } catch (Failure f) {
            code = f.code;
            out = gson.toJson(map("msg", f.getMessage())).getBytes(UTF_8);
        } catch (RuntimeException e) {
            code = 500;
            out = gson.toJson(map("msg", e.toString())).getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length); // a length sets Content-Length
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Object route(HttpExchange ex) throws IOException {
        String[] p = ex.getRequestURI().getPath().substring(1).split("/");
        boolean post = "POST".equals(ex.getRequestMethod());
        byte[] raw = ex.getRequestBody().readAllBytes();
        switch (p[0]) {
            case "fake_login":
                return info(member("fake:" + p[1], p[1]));
            case "login":
                String wxCode = field(raw, "code");
                if (wxCode == null || wxCode.isEmpty()) throw new Failure(400, "登录失败");
                return info(member("wx:" + wxCode, null));
            case "logout":
                user(p[1]);
                return map();
            case "version":
                return map("version_code", versionCode, "url", baseUrl() + "apk/gym.apk");
            case "apk":
                return apk;
            case "upload":
                return image(p[1]).photo;
            case "ranks":
                return map("ranks", ranks(p.length > 1 ? p[1] : today().format(MONTH)));
            case "user":
                break;
            default:
                throw new Failure(404, "没有这个接口");
        }
        Member m = user(p[1]);
        switch (p.length > 2 ? p[2] : "") {
            case "":
                if (post && field(raw, "name") != null) m.name = field(raw, "name");
                return info(m);
            case "join":
                m.vip = true;
                return info(m);
            case "checkin":
                if (p.length == 3 && post) return vo(checkin(m, filePart(ex.getRequestHeaders().getFirst("Content-Type"), raw)));
                if (p.length > 4 && p[3].equals("records")) return records(m, Integer.parseInt(p[4]));
                String month = p.length > 3 ? p[3] : "";
                return map("checkins", m.checkins.stream().filter(c -> c.date.format(MONTH).startsWith(month))
                        .map(this::vo).collect(Collectors.toList()));
            case "image": {
                Checkin c = image(p[3]);
                if (p[4].equals("like") && !c.likers.remove(m.openid)) {
                    c.likers.add(m.openid);
                    message(c, m, m.name, " 赞了你", "");
                }
                return commentResult(c, m);
            }
            case "comment": {
                Checkin c = image(p[4]);
                String content = field(raw, "content");
                // an anonymous comment shows no author, here and in the owner's message
                boolean anonymous = "1".equals(field(raw, "is_anonymous"));
                c.comments.add(map("author", anonymous ? map("name", "匿名", "gender", 0) : map("open_id", m.openid, "name", m.name, "gender", 0),
                        "reply_to", field(raw, "reply_to_name"), "datetime", now(), "content", content));
                message(c, m, anonymous ? null : m.name, " 评论了你", content);
                return commentResult(c, m);
            }
            case "messages": {
                List<Map<String, Object>> all = new ArrayList<>(m.messages);
                Collections.reverse(all);
                return map("page", Integer.parseInt(p[3]), "messages", page(all, Integer.parseInt(p[3]), MESSAGES_PER_PAGE));
            }
            case "read":
                for (Map<String, Object> msg : m.messages) {
                    if (msg.get("message_id").equals(p[4])) msg.put("read", 1);
                }
                return map();
            default:
                throw new Failure(404, "没有这个接口");
        }
    }

    private Member member(String key, String name) {
        String openid = UUID.nameUUIDFromBytes(key.getBytes(UTF_8)).toString().replace("-", "");
        return members.computeIfAbsent(openid, id -> {
            Member m = new Member();
            m.openid = id;
            m.name = name;
            return m;
        });
    }

    private Member user(String openid) {
        Member m = members.get(openid);
        if (m == null) throw new Failure(401, "请重新登录");
        return m;
    }

    private Checkin image(String file) {
        Checkin c = images.get(file);
        if (c == null) throw new Failure(404, "照片不存在");
        return c;
    }

    /** The day's check-in with this photo; a second photo on the same day replaces the first. */
    private Checkin checkin(Member m, byte[] photo) throws IOException {
        LocalDate day = today();
        Checkin c = m.checkins.stream().filter(x -> x.date.equals(day)).findFirst().orElse(null);
        if (c == null) {
            c = new Checkin();
            c.owner = m;
            c.date = day;
            c.file = day.format(FILE_DAY) + "_" + (++lastId) + ".jpg";
            m.checkins.add(c);
            m.checkins.sort(Comparator.comparing(x -> x.date));
            images.put(c.file, c);
        }
        c.photo = photo;
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(photo));
        c.width = img == null ? 0 : img.getWidth();
        c.height = img == null ? 0 : img.getHeight();
        return c;
    }

    private int count(Member m, String month) {
        return (int) m.checkins.stream().filter(c -> c.date.format(MONTH).equals(month)).count();
    }

    /** LoginResult / PersonalInfoResult: the graph is this month and the five before, newest first. */
    private Map<String, Object> info(Member m) {
        LocalDate day = today();
        List<Object> graph = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            String month = day.minusMonths(i).format(MONTH);
            graph.add(map("month", month, "checkins", count(m, month)));
        }
        return map("name", m.name, "openid", m.openid,
                "unread", m.messages.stream().anyMatch(x -> x.get("read").equals(0)), "is_vip", m.vip,
                "is_checkin", m.checkins.stream().anyMatch(c -> c.date.equals(day)),
                "checkin_times", count(m, day.format(MONTH)), "total", m.checkins.size(), "graph", graph);
    }

    private Map<String, Object> vo(Checkin c) {
        return map("date", c.date.toString(), "url", "/upload/" + c.file, "likes", "" + c.likers.size(),
                "comment_times", "" + c.comments.size(), "size", map("width", c.width, "height", c.height));
    }

    private Map<String, Object> commentResult(Checkin c, Member viewer) {
        return map("is_like", c.likers.contains(viewer.openid), "likes", "" + c.likers.size(),
                "comment_times", "" + c.comments.size(), "image_path", "/upload/" + c.file, "author", c.owner.openid,
                "size", map("width", c.width, "height", c.height), "comments", c.comments);
    }

    /** Months newest first, each with its check-ins newest first. */
    private Map<String, Object> records(Member m, int page) {
        TreeMap<String, List<Object>> byMonth = new TreeMap<>(Comparator.reverseOrder());
        for (int i = m.checkins.size() - 1; i >= 0; i--) {
            Checkin c = m.checkins.get(i);
            byMonth.computeIfAbsent(c.date.format(MONTH), k -> new ArrayList<>()).add(vo(c));
        }
        List<Object> months = byMonth.entrySet().stream().map(e -> map("month", e.getKey(), "images", e.getValue()))
                .collect(Collectors.toList());
        return map("page", page, "record", page(months, page, RECORD_MONTHS_PER_PAGE));
    }

    /** Every member, most check-ins in the month first. */
    private List<Object> ranks(String month) {
        return members.values().stream().sorted(Comparator.comparingInt((Member m) -> -count(m, month)))
                .map(m -> map("openid", m.openid, "name", m.name, "checkin_times", count(m, month), "is_vip", m.vip))
                .collect(Collectors.toList());
    }

    /** A message to the photo's owner about someone else's comment or like. */
    private void message(Checkin c, Member from, String fromName, String did, String content) {
        if (c.owner == from) return;
        c.owner.messages.add(map("message_id", "" + (++lastId), "read", 0, "message", map(
                "image_path", "/upload/" + c.file, "image_author", c.owner.openid,
                "title", (fromName == null ? "有人" : fromName) + did, "content", content, "datetime", now(), "gender", 0)));
    }

    private String now() {
        return today().atTime(LocalTime.now()).format(TIME);
    }

    private static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.min(all.size(), Math.max(0, page - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static String field(byte[] json, String name) {
        JsonElement root = JsonParser.parseString(new String(json, UTF_8));
        JsonElement value = root.isJsonObject() ? ((JsonObject) root).get(name) : null;
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /** The bytes of the multipart part named "file". */
    private static byte[] filePart(String contentType, byte[] body) {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        String s = new String(body, ISO_8859_1);
        for (int at = s.indexOf(boundary); at >= 0; ) {
            int next = s.indexOf(boundary, at + boundary.length());
            if (next < 0) break;
            int head = s.indexOf("\r\n\r\n", at);
            if (head > 0 && head < next && s.substring(at, head).contains("name=\"file\"")) {
                return Arrays.copyOfRange(body, head + 4, next - 2);
            }
            at = next;
        }
        throw new Failure(400, "没有照片");
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
