// A stand-in for the study platform's server, for tests and the launcher: the platform's data
// (read from stubs/platform.json) and one method per API call, each computing its reply from
// that data. A reply is a String (sent as plain text) or a Map (sent as JSON).
package platform;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

final class Platform {
    static final String NEW_COURSES = "新增课程";   // channel name meaning "all courses"

    static final class User { String id, password, name, unit, job, needCredit, needRequiredCredit, stock, mac; }
    static final class Channel { int id, parent; String name; }
    static final class Course { String number, name, credit, duration, teacher, created, size, pre, next, description; int channel, type; }
    static final class Enrolment { String user, course, begin, end; int progress, location; }
    static final class Article { int id, channel; String title, author, created; }
    static final class Notice { int id; String title, author, created; }

    String version;
    List<User> users;
    List<Channel> courseChannels, articleChannels;
    List<Course> courses;
    List<Enrolment> enrolments;
    List<Article> articles;
    List<Notice> notices;
    transient String base;                                   // http://127.0.0.1:<port>
    transient Map<String, String> smsCodes = new HashMap<>(); // phone -> last code "sent"
    transient SecureRandom random = new SecureRandom();

    /** Answers one call to /ipad/default.aspx; q holds the parameters under lower-case names. */
    Object answer(Map<String, String> q) {
        Function<String, String> p = name -> q.getOrDefault(name, "");
        switch (p.apply("method").trim().toLowerCase(Locale.ROOT)) {
            case "validateuser": return validateUser(p.apply("userid"), p.apply("password"), p.apply("mac"));
            case "updateloginstatus": return updateLoginStatus(p.apply("userid"), p.apply("islogin"), p.apply("mac"));
            case "checkloginstatus": return checkLoginStatus(p.apply("userid"), p.apply("mac"));
            case "createaccount": return createAccount(p.apply("mobileno").trim(), p.apply("pwd"), p.apply("smgcode").trim());
            case "checkversion": return version + ";" + base + "/files/app/cqxy-" + version + ".apk";
            case "getusercourseinfo": return userCourseInfo(p.apply("userid"), p.apply("coursenumber"));
            case "getcourseinfolist": return courseInfoList(p.apply("channelname"), p.apply("userid"), p.apply("keyword"),
                    p.apply("pagecount"), p.apply("page"));
            case "getchannelinfolist": return list("ChannelInfoList", map(courseChannels, Platform::channelRow));
            case "getarticlechannelinfolist": return list("ChannelInfoList", map(articleChannels, Platform::channelRow));
            case "getarticleinfolist": return articleInfoList(p.apply("channelname"), p.apply("pagecount"), p.apply("page"));
            case "getnoticeinfolist": return list("NoticeInfoList", page(map(newest(notices, n -> n.created), this::noticeRow),
                    p.apply("pagecount"), p.apply("page")), notices.size());
            case "getrankinfolist": return rankInfoList(p.apply("ranktype").trim(), p.apply("totalcount"));
            case "setuserpassword": return setUserPassword(p.apply("userid"), p.apply("password"));
            case "uploadtimenode": return uploadTimeNode(p.apply("userid"), p.apply("coursenumber").trim(), p.apply("timenode"));
            default: throw new IllegalArgumentException("unknown method " + p.apply("method"));
        }
    }

    // ---- sign-in, account, password ----

    private Map<String, Object> validateUser(String id, String password, String mac) {
        User u = user(id);
        if (u == null) return row("Result", 4);
        if (!u.password.equals(password)) return row("Result", 2);
        int result = 1;
        if (!mac.isEmpty()) {
            if (orEmpty(u.mac).isEmpty() || u.mac.equals(mac)) u.mac = mac; else result = 6;
        }
        BigDecimal[] credits = credits(u.id);
        Map<String, Object> r = row("Result", result, "Username", u.name, "Usergroup", u.unit, "UserZW", u.job,
                "NeedCredit", u.needCredit, "NeedRequiredCredit", u.needRequiredCredit);
        r.putAll(row("TotalCredit", text(credits[0].add(credits[1])), "RequiredCredit", text(credits[0]),
                "ElectiveCredit", text(credits[1]), "Learncount", "" + enrolmentsOf(u.id).size(),
                "ScoreRank", "" + (1 + users.stream().filter(o -> total(o.id).compareTo(total(u.id)) > 0).count())));
        return r;
    }

    private String updateLoginStatus(String id, String islogin, String mac) {
        User u = user(id);
        if (u == null) return "0";
        if (islogin.trim().equals("1")) u.mac = mac;
        else if (mac.isEmpty() || mac.equals(u.mac)) u.mac = "";   // a device signs only itself out
        return "1";
    }

    private String checkLoginStatus(String id, String mac) {
        User u = user(id);
        return u == null || !orEmpty(u.mac).isEmpty() && !u.mac.equals(mac) ? "0" : "1";   // "0": another device is signed in
    }

    private String createAccount(String phone, String password, String code) {
        if (phone.isEmpty() || password.isEmpty()) return "0";
        if (user(phone) != null) return "2";
        if (code.isEmpty()) {
            String sent = String.format("%04d", random.nextInt(10000));
            smsCodes.put(phone, sent);
            System.out.println("SMS to " + phone + ": 验证码 " + sent);   // stands in for the text message
            return "1";
        }
        if (!code.equals(smsCodes.get(phone))) return "3";
        User u = new User();
        u.id = u.name = phone;
        u.password = password;
        u.unit = u.job = u.mac = "";
        u.needCredit = u.needRequiredCredit = u.stock = "0";
        users.add(u);
        return "1";
    }

    private Map<String, Object> setUserPassword(String id, String password) {
        User u = user(id);
        if (u == null || password.isEmpty()) return row("Result", 0);
        u.password = password;
        return row("Result", 1);
    }

    // ---- courses and study records ----

    private Map<String, Object> userCourseInfo(String userId, String number) {
        number = number.replace(" ", "");
        List<Map<String, Object>> rows = new ArrayList<>();
        if (number.isEmpty()) {
            for (Enrolment e : newest(enrolmentsOf(userId), e -> e.end)) rows.add(userCourseRow(course(e.course), e));
        } else if (course(number) != null) {
            rows.add(userCourseRow(course(number), enrolment(userId, number)));
        }
        for (int i = 0; i < rows.size(); i++) rows.get(i).put("index", i + 1);
        return list("UserCourseInfoList", rows);
    }

    private Map<String, Object> userCourseRow(Course c, Enrolment e) {
        Map<String, Object> r = row("CourseNumber", c.number, "CourseName", c.name, "CourseType", c.type,
                "CourseCredit", c.credit, "BeginTime", e == null ? "" : e.begin, "EndTime", e == null ? "" : e.end,
                "currentProgress", e == null ? "0" : "" + e.progress, "LastLocation", e == null ? "0" : "" + e.location);
        r.putAll(row("Teachername", c.teacher, "DESCRIPTION", c.description, "Duration", c.duration,
                "DOWNLOAD_URL", videoUrl(c), "ONLINE_URL", videoUrl(c), "PreCourseNum", orEmpty(c.pre),
                "NextCourseNum", orEmpty(c.next), "CourseSize", c.size));
        return r;
    }

    private Map<String, Object> courseInfoList(String channelName, String userId, String keyword, String pageCount, String page) {
        String name = channelName.trim(), word = keyword.trim();
        Stream<Course> found = courses.stream();
        if (!name.isEmpty() && !name.equals(NEW_COURSES)) {
            Set<Integer> ids = new HashSet<>();
            courseChannels.stream().filter(c -> c.name.equals(name)).forEach(c -> ids.add(c.id));
            for (int size = -1; size != ids.size(); ) {   // add descendants until nothing new is found
                size = ids.size();
                courseChannels.stream().filter(c -> ids.contains(c.parent)).forEach(c -> ids.add(c.id));
            }
            found = found.filter(c -> ids.contains(c.channel));
        }
        List<Course> all = newest(found.filter(c -> c.name.contains(word)).collect(Collectors.toList()), c -> c.created);
        return list("CourseInfoList", map(page(all, pageCount, page), c -> {
            Enrolment e = enrolment(userId, c.number);
            Map<String, Object> r = row("Course_Number", c.number, "Course_Name", c.name, "Course_Type", c.type,
                    "Credit_hour", c.credit, "Course_CreateDate", c.created, "DOWNLOAD_URL", videoUrl(c), "ONLINE_URL", videoUrl(c),
                    "DESCRIPTION", c.description, "Duration", c.duration, "SCO_Count", 1);
            r.putAll(row("Teachername", c.teacher, "Course_img", base + "/files/img/course" + c.number + ".jpg",
                    "Exam_id", "", "Score", Float.valueOf(c.credit), "PreCourseNum", orEmpty(c.pre),
                    "NextCourseNum", orEmpty(c.next), "selectIdentifier", e == null ? "未选" : "已选",
                    "currentProgress", e == null ? "0" : "" + e.progress, "CourseSize", c.size));
            return r;
        }), all.size());
    }

    private String uploadTimeNode(String userId, String number, String timenode) {
        User u = user(userId);
        Course c = course(number);
        String t = timenode.trim();
        if (u == null || c == null || !t.matches("\\d{1,9}")) return "false,0";
        t = "00000".substring(Math.min(5, t.length() - 1)) + t;   // left-pad to at least hhmmss
        int n = t.length(), seconds = Integer.parseInt(t.substring(0, n - 4)) * 3600
                + Integer.parseInt(t.substring(n - 4, n - 2)) * 60 + Integer.parseInt(t.substring(n - 2));
        String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        Enrolment e = enrolment(u.id, c.number);
        if (e == null) {
            e = new Enrolment();
            e.user = u.id;
            e.course = c.number;
            e.begin = now;
            enrolments.add(e);
        }
        int duration = c.duration.matches("\\s*\\d+\\s*") ? Integer.parseInt(c.duration.trim()) * 60 : 0;
        e.location = seconds;
        e.end = now;
        if (duration > 0) e.progress = Math.max(e.progress, (int) Math.min(100, seconds * 100L / duration));
        return "true," + e.progress;
    }

    // ---- news and notices ----

    private Map<String, Object> articleInfoList(String channelName, String pageCount, String page) {
        Channel ch = articleChannels.stream().filter(c -> c.name.equals(channelName)).findFirst().orElse(null);
        if (ch == null) return list("articleInfoList", List.of());
        List<Article> all = newest(articles.stream().filter(a -> a.channel == ch.id).collect(Collectors.toList()), a -> a.created);
        return list("articleInfoList", map(page(all, pageCount, page), this::articleRow), all.size());
    }

    private Map<String, Object> articleRow(Article a) {
        return row("Articleid", a.id, "Articletitle", a.title, "ArticleAuthor", a.author, "articleContent", pageUrl("article", a.id),
                "Articleimg", imageUrl("article", a.id), "Articlecreatedate", a.created, "Articlechannel", a.channel);
    }

    private Map<String, Object> noticeRow(Notice n) {
        return row("Noticeid", n.id, "Noticetitle", n.title, "NoticeUrl", pageUrl("notice", n.id),
                "Noticecreatedate", n.created, "Noticeimg", imageUrl("notice", n.id), "NoticeAuthor", n.author);
    }

    /** Title of article or notice id, for its page under /files/page/; null when there is none. */
    String title(String kind, int id) {
        Stream<String> titles = kind.equals("article") ? articles.stream().filter(a -> a.id == id).map(a -> a.title)
                : notices.stream().filter(n -> n.id == id).map(n -> n.title);
        return titles.findFirst().orElse(null);
    }

    // ---- rankings ----

    private Map<String, Object> rankInfoList(String type, String totalCount) {
        record Entry(String name, BigDecimal key, String value) { }
        List<Entry> entries = new ArrayList<>();
        for (User u : users) {
            BigDecimal key = switch (type) {
                case "1" -> total(u.id);
                case "3" -> BigDecimal.valueOf(enrolmentsOf(u.id).stream().mapToLong(e -> e.location).sum());
                case "4" -> BigDecimal.valueOf(enrolmentsOf(u.id).stream().filter(e -> e.progress >= 100).count());
                case "5" -> new BigDecimal(u.stock);
                default -> null;
            };
            if (key != null) entries.add(new Entry(u.name, key, type.equals("5") ? u.stock : text(key)));
        }
        if (type.equals("2")) {
            for (Course c : courses) {
                long learners = enrolments.stream().filter(e -> e.course.equals(c.number)).count();
                if (learners > 0) entries.add(new Entry(c.name, BigDecimal.valueOf(learners), "" + learners));
            }
        }
        entries.sort(Comparator.comparing(Entry::key).reversed());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Entry e : entries.subList(0, Math.min(entries.size(), number(totalCount, 20)))) {
            rows.add(row("index", rows.size() + 1, "name", e.name(), "value", e.value()));
        }
        return list("RankInfoList", rows);
    }

    // ---- lookups and helpers ----

    User user(String id) {
        return users.stream().filter(u -> u.id.equalsIgnoreCase(id.trim())).findFirst().orElse(null);
    }

    Course course(String number) {
        return courses.stream().filter(c -> c.number.equals(number)).findFirst().orElse(null);
    }

    Enrolment enrolment(String userId, String number) {
        return enrolmentsOf(userId).stream().filter(e -> e.course.equals(number)).findFirst().orElse(null);
    }

    private List<Enrolment> enrolmentsOf(String userId) {
        User u = user(userId);
        return u == null ? List.of() : enrolments.stream().filter(e -> e.user.equals(u.id)).collect(Collectors.toList());
    }

    /** Credits of the user's finished courses: {required (Course_Type 1), elective (Course_Type 2)}. */
    private BigDecimal[] credits(String userId) {
        BigDecimal[] sums = {BigDecimal.ZERO, BigDecimal.ZERO};
        for (Enrolment e : enrolmentsOf(userId)) {
            Course c = course(e.course);
            if (e.progress >= 100 && c != null) sums[c.type == 1 ? 0 : 1] = sums[c.type == 1 ? 0 : 1].add(new BigDecimal(c.credit));
        }
        return sums;
    }

    private BigDecimal total(String userId) {
        BigDecimal[] c = credits(userId);
        return c[0].add(c[1]);
    }

    private String videoUrl(Course c) { return base + "/files/video/" + c.number + ".mp4"; }
    private String pageUrl(String kind, int id) { return base + "/files/page/" + kind + id + ".html"; }
    private String imageUrl(String kind, int id) { return base + "/files/img/" + kind + id + ".jpg"; }
    private static String orEmpty(String s) { return s == null ? "" : s; }
    private static String text(BigDecimal d) { return d.stripTrailingZeros().toPlainString(); }

    private static Map<String, Object> channelRow(Channel c) {
        return row("Channel_id", c.id, "Channel_name", c.name, "Parent_ID", c.parent);
    }

    private static int number(String s, int fallback) {
        try { return Integer.parseInt(s.trim()) > 0 ? Integer.parseInt(s.trim()) : fallback; }
        catch (NumberFormatException e) { return fallback; }
    }

    /** One page (1-based) of PageCount items; 20 a page when PageCount is missing. */
    private static <T> List<T> page(List<T> all, String pageCount, String page) {
        int size = number(pageCount, 20), from = (number(page, 1) - 1) * size;
        return from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + size));
    }

    /** Newest first, by a date text in a fixed-width format (yyyy/MM/dd HH:mm:ss, yyyyMMddHHmmss). */
    private static <T> List<T> newest(List<T> items, Function<T, String> date) {
        return items.stream().sorted(Comparator.comparing(date, Comparator.nullsFirst(Comparator.<String>naturalOrder())).reversed())
                .collect(Collectors.toList());
    }

    private static <T> List<Map<String, Object>> map(List<T> items, Function<T, Map<String, Object>> f) {
        return items.stream().map(f).collect(Collectors.toList());
    }

    private static Map<String, Object> list(String key, List<?> rows) { return list(key, rows, rows.size()); }

    /** A list reply: totalCount (all matches, over every page) and the rows under the key the app reads. */
    private static Map<String, Object> list(String key, List<?> rows, int total) { return row("totalCount", total, key, rows); }

    private static Map<String, Object> row(Object... keysAndValues) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) r.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return r;
    }
}
