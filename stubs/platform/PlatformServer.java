// A stand-in for the study platform's server, for tests and the launcher: an in-process HTTP
// server on a free loopback port that answers the app's API at /ipad/default.aspx (see Platform)
// and serves placeholder videos, images, pages and the update APK under /files/.
package platform;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class PlatformServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern VIDEO = Pattern.compile("/files/video/([^/]+)\\.mp4");
    private static final Pattern IMAGE = Pattern.compile("/files/img/([^/]+)\\.jpg");
    private static final Pattern PAGE = Pattern.compile("/files/page/(article|notice)(\\d{1,9})\\.html");
    private static final Pattern APK = Pattern.compile("/files/app/[^/]+\\.apk");

    private final HttpServer server;
    private final ExecutorService threads;
    private final Platform platform;
    private final List<String> requested = new ArrayList<>();   // addresses of the API calls, as an access log shows them

    private PlatformServer(Platform platform) throws IOException {
        this.platform = platform;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        platform.base = "http://127.0.0.1:" + server.getAddress().getPort();
        threads = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "platform-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(threads);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server with fresh data read from stubs/platform.json (relative to the working directory). */
    public static PlatformServer start() throws IOException {
        try (Reader in = Files.newBufferedReader(Path.of("stubs/platform.json"), UTF_8)) {
            return new PlatformServer(GSON.fromJson(in, Platform.class));
        }
    }

    /** The API address, http://127.0.0.1:port/ipad/default.aspx. */
    public String url() { return base() + "/ipad/default.aspx"; }

    /** http://127.0.0.1:port */
    public String base() { return platform.base; }

    public void stop() {
        server.stop(0);
        threads.shutdownNow();
    }

    /** The last SMS code sent to this phone number by CreateAccount, or null. */
    public String smsCode(String phone) {
        synchronized (platform) { return platform.smsCodes.get(phone); }
    }

    /** The user's stored password, or null for an unknown user. */
    public String password(String userId) {
        synchronized (platform) {
            Platform.User u = platform.user(userId);
            return u == null ? null : u.password;
        }
    }

    /** The mac (device id) the user is signed in with, or null when signed out or unknown. */
    public String signedInMac(String userId) {
        synchronized (platform) {
            Platform.User u = platform.user(userId);
            return u == null || u.mac == null || u.mac.isEmpty() ? null : u.mac;
        }
    }

    /** The enrolment's resume point in seconds, or -1 when the user is not enrolled in the course. */
    public int resumePoint(String userId, String courseNumber) {
        synchronized (platform) {
            Platform.Enrolment e = platform.enrolment(userId, courseNumber);
            return e == null ? -1 : e.location;
        }
    }

    /** The addresses (path and query) of the API calls received so far. */
    public List<String> requestedUrls() {
        synchronized (requested) { return new ArrayList<>(requested); }
    }

    /** Sets the version CheckVersion announces (the data file says "1.0", the app's own). */
    public void setVersion(String version) {
        synchronized (platform) { platform.version = version; }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.equalsIgnoreCase("/ipad/default.aspx")) api(ex);
            else files(ex, path);
        } catch (IllegalArgumentException e) {
            send(ex, 400, "text/plain; charset=utf-8", String.valueOf(e.getMessage()).getBytes(UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex) throws IOException {
        synchronized (requested) { requested.add(ex.getRequestURI().toString()); }
        Map<String, String> q = new HashMap<>();
        parse(q, ex.getRequestURI().getRawQuery());
        parse(q, new String(ex.getRequestBody().readAllBytes(), UTF_8));
        Object reply;
        synchronized (platform) { reply = platform.answer(q); }
        if (reply instanceof String s) send(ex, 200, "text/plain; charset=utf-8", s.getBytes(UTF_8));
        else send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(UTF_8));
    }

    /** Adds name=value pairs (percent-encoded UTF-8) under lower-case names; the first of a name wins. */
    private static void parse(Map<String, String> q, String pairs) {
        if (pairs == null || pairs.isEmpty()) return;
        for (String pair : pairs.split("&")) {
            int i = pair.indexOf('=');
            q.putIfAbsent(decode(i < 0 ? pair : pair.substring(0, i)).toLowerCase(Locale.ROOT), i < 0 ? "" : decode(pair.substring(i + 1)));
        }
    }

    private static String decode(String s) {
        try { return URLDecoder.decode(s, UTF_8); } catch (IllegalArgumentException e) { return s; }
    }

    private void files(HttpExchange ex, String path) throws IOException {
        Matcher m;
        if ((m = VIDEO.matcher(path)).matches() && course(m.group(1))) {
            byte[] video = new byte[320 * 1024];   // deterministic placeholder bytes, same for the same course
            new Random(m.group(1).hashCode()).nextBytes(video);
            sendPaced(ex, "video/mp4", video);
        } else if ((m = IMAGE.matcher(path)).matches()) {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((m.group(1).hashCode() & 0xff) / 255f, 0.45f, 0.85f);
            for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) image.setRGB(x, y, rgb);
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            ImageIO.write(image, "jpg", jpeg);
            send(ex, 200, "image/jpeg", jpeg.toByteArray());
        } else if ((m = PAGE.matcher(path)).matches() && title(m.group(1), m.group(2)) != null) {
            String title = title(m.group(1), m.group(2));
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                    + "<body><h1>" + title + "</h1><p>（正文略）</p></body></html>";
            send(ex, 200, "text/html; charset=utf-8", html.getBytes(UTF_8));
        } else if (APK.matcher(path).matches()) {
            byte[] apk = new byte[64 * 1024];
            new Random(7).nextBytes(apk);
            send(ex, 200, "application/vnd.android.package-archive", apk);
        } else {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(UTF_8));
        }
    }

    private boolean course(String number) {
        synchronized (platform) { return platform.course(number) != null; }
    }

    private String title(String kind, String id) {
        synchronized (platform) { return platform.title(kind, Integer.parseInt(id)); }
    }

    /** Sends the body in 16 parts a little apart, as a network would, so that a download's progress shows. */
    private static void sendPaced(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            for (int i = 0; i < body.length; i += body.length / 16) {
                out.write(body, i, Math.min(body.length / 16, body.length - i));
                out.flush();
                Thread.sleep(40);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }
}
