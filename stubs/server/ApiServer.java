/*
 * Imitates the app's backend over HTTP. Every request goes to handle, which serves stored images
 * and the released package directly. Any other request has its query and its form or multipart
 * body parsed and its appkey and sign checked. Then, while the State lock is held, the path after
 * /a/qd/api/ is routed through dispatch to a handler that reads and changes the shared in-memory
 * State and returns a reply map, which Gson writes out as JSON. State is loaded once from the seed
 * file by start and lives only in memory. release and lastSms use the same State under the same
 * lock, and stop ends the listener.
 */
package server;

import com.bravemex.qdingding.app.config.AppConfig;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.function.Predicate;

import pelvirel.smklib.http.api.smkapi.XiaomaUtils;

import server.State.*;

/**
 * Stand-in for the app's backend, which can't be had: the API at AppConfig.APIURL
 * (http://app.example:8080/qdingding-webapp/a/qd/api/&lt;module&gt;/&lt;action&gt;), the image
 * upload URL used by ApiRequests.uploadImage (/app-webapp/a/qd/api/upload), the images it
 * keeps (any .../cdn/image/&lt;path&gt;) and the app package of a release (any ....apk). It listens on port 8080 of the address that the app's
 * host names point at (127.0.0.1 by stubs/hosts), checks each request's
 * signature as XiaomaUtils makes it, and does the work on in-memory state seeded from
 * stubs/server/seed.json. SMS codes for login and register are printed to its log, as a gateway
 * would deliver them. Run it alone with its main; tests use start() and stop().
 */
public class ApiServer {
    private static final String[] WEEKDAYS = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};
    private static final String[] WEEKDAY_NAMES = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};

    private final HttpServer http;
    private final State st;
    private final Path uploads;
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private volatile byte[] apk;

    private ApiServer(State st, Path uploads) throws IOException {
        this.st = st;
        this.uploads = uploads;
        http = HttpServer.create(new InetSocketAddress(address(), 8080), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static ApiServer start() throws IOException {
        return start(Paths.get("stubs/server/seed.json"), Paths.get("target/server-uploads"));
    }

    public static ApiServer start(Path seed, Path uploads) throws IOException {
        try (Reader r = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            State st = new Gson().fromJson(r, State.class);
            st.init();
            return new ApiServer(st, uploads);
        }
    }

    /** Where the app's host names point (stubs/hosts says 127.0.0.1), else the loopback address. */
    private static InetAddress address() {
        try {
            return InetAddress.getByName("app.example");
        } catch (UnknownHostException e) {
            return InetAddress.getLoopbackAddress();
        }
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code sent to a phone, as the phone would receive it. */
    public String lastSms(String mobile) {
        synchronized (st) {
            return st.smsCodes.get(mobile);
        }
    }

    /** Publishes a newer app: basic/versionUpdate reports it, and its updateUrl serves the package. */
    public void release(int versionCode, String versionName, String notes, boolean force, byte[] apk) {
        synchronized (st) {
            st.version.versionCode = versionCode;
            st.version.versionName = versionName;
            st.version.updateContent = notes;
            st.version.force = force;
        }
        this.apk = apk;
    }

    public static void main(String[] args) throws IOException {
        start();
        log("listening on http://127.0.0.1:8080");
    }

    private static void log(String s) {
        System.out.println("[api-server] " + s);
    }

    // ---- transport ----

    private void handle(HttpExchange ex) throws IOException {
        Object reply;
        try {
            String path = ex.getRequestURI().getPath();
            if (path.contains("/cdn/image/")) {
                image(ex, path.substring(path.indexOf("/cdn/image/") + 11));
                return;
            }
            if (path.endsWith(".apk")) {
                apk(ex);
                return;
            }
            Map<String, String> query = form(ex.getRequestURI().getRawQuery());
            Map<String, String> p = new HashMap<>();
            Map<String, byte[]> files = new LinkedHashMap<>();
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/")) multipart(body, type.replaceAll(".*boundary=([^;]+).*", "$1").trim(), p, files);
            else p.putAll(form(new String(body, StandardCharsets.UTF_8)));
            int api = path.indexOf("/a/qd/api/");
            synchronized (st) {
                if (api < 0) reply = fail("没有这个接口");
                else if (!signed(p)) reply = fail(1001, "签名错误，请求被拒绝");
                else if (path.endsWith("/a/qd/api/upload")) reply = upload(query, files);
                else reply = dispatch(path.substring(api + 10), p);
            }
            p.keySet().removeAll(Arrays.asList("timestamp", "v", "appkey", "format", "deviceid", "signmethod", "sign"));
            log(path + " " + p + " -> " + ((Map<?, ?>) ((Map<?, ?>) reply).get("error")).get("errMsg"));
        } catch (Exception e) {
            e.printStackTrace();
            reply = fail(500, "服务器出错了：" + e);
        }
        byte[] out = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private boolean signed(Map<String, String> p) throws IOException {
        String sign = p.get("sign");
        if (sign == null || !AppConfig.AppKEY.equals(p.get("appkey"))) return false;
        TreeMap<String, String> signedParams = new TreeMap<>(p);
        signedParams.remove("sign");
        return sign.equals(XiaomaUtils.signTopRequestNew(signedParams, AppConfig.AppSECRET, "hmac"));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static Map<String, String> form(String s) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i < 0) m.put(URLDecoder.decode(kv, "UTF-8"), "");
            else m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    /** Splits a multipart/form-data body into its text fields and its files. */
    private static void multipart(byte[] body, String boundary, Map<String, String> fields, Map<String, byte[]> files) {
        if (boundary.startsWith("\"")) boundary = boundary.substring(1, boundary.length() - 1);
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, headEnd);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = attr(head, "name");
            if (name != null) {
                if (attr(head, "filename") != null) files.put(name, data);
                else fields.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf("; " + key + "=\"");
        if (i < 0) return null;
        i += key.length() + 4;
        return head.substring(i, head.indexOf('"', i));
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** Serves a kept upload; the _100x100 and _300x300 names the app asks for give the original. */
    private void image(HttpExchange ex, String rel) throws IOException {
        Path f = uploads.resolve(rel.replaceAll("_(100x100|300x300)$", "")).normalize();
        if (!f.startsWith(uploads.normalize()) || !Files.isRegularFile(f)) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        byte[] out = Files.readAllBytes(f);
        ex.getResponseHeaders().set("Content-Type", "image/jpeg");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Serves the released package (404 before a release) at 32 KB per 50 ms, as over a slow line. */
    private void apk(HttpExchange ex) throws IOException {
        byte[] out = apk;
        if (out == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            for (int i = 0, part = 32 * 1024; i < out.length; i += part) {
                os.write(out, i, Math.min(part, out.length - i));
                os.flush();
                Thread.sleep(50);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // ---- replies ----

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> ok(String msg) {
        return m("error", m("errCode", 0, "errMsg", msg));
    }

    private static Map<String, Object> obj(Object o) {
        Map<String, Object> r = ok("成功");
        r.put("obj", o);
        return r;
    }

    private static Map<String, Object> fail(String msg) {
        return fail(1, msg);
    }

    /** An error reply; it carries an empty list, since list screens read it whatever the code. */
    private static Map<String, Object> fail(int code, String msg) {
        return m("error", m("errCode", code, "errMsg", msg), "list", new ArrayList<>());
    }

    private static Map<String, Object> list(List<?> all) {
        Map<String, Object> r = ok("成功");
        r.put("list", all);
        return r;
    }

    /** One page of a list, pageindex counting from 1. */
    private static <T> List<T> page(List<T> all, Map<String, String> p) {
        int index = Math.max(1, num(p.get("pageindex"), 1)), size = Math.max(1, num(p.get("pagesize"), 10));
        int from = Math.min(all.size(), (index - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static Map<String, Object> paged(List<?> all, Map<String, String> p) {
        List<?> page = page(all, p);
        Map<String, Object> r = list(page);
        int index = Math.max(1, num(p.get("pageindex"), 1)), size = Math.max(1, num(p.get("pagesize"), 10));
        r.put("property", m("total", all.size(), "pageSize", size, "pageIndex", index, "isList", true, "hasNext", index * size < all.size()));
        return r;
    }

    private static int num(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    private static double money(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static String fmt(String pattern, long t) {
        return new SimpleDateFormat(pattern).format(new Date(t));
    }

    private static double round(double d) {
        return Math.round(d * 100) / 100.0;
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty() || s.equals("null");
    }

    private static List<String> ids(String s) {
        List<String> out = new ArrayList<>();
        if (!empty(s)) for (String x : s.split(",")) if (!x.trim().isEmpty()) out.add(x.trim());
        return out;
    }

    // ---- dispatcher ----

    private Map<String, Object> dispatch(String name, Map<String, String> p) {
        switch (name) {
            case "basic/getRegisterCode_version2": return smsCode(p, true);
            case "basic/getLoginCode_version2": return smsCode(p, false);
            case "basic/register_version2": return register(p);
            case "basic/login_version2": return login(p);
            case "basic/getDistrictList": return list(regions(st.regions, "0", 1));
            case "basic/getSerAndLevAndSec": return serialsAndLevels(p);
            case "basic/getCenterList": return paged(centers(), p);
            case "basic/versionUpdate": return obj(st.version);
            case "myApp/personalCenter": return personalCenter(p);
            case "myApp/updateHeadImage": return updateHeadImage(p);
            case "myApp/updateNickname": return updateNickname(p);
            case "myApp/updateDistrict": return updateDistrict(p);
            case "myApp/getNeedPay": return needPay(p);
            case "myApp/myAccount": return myAccount(p);
            case "myApp/myDiscount": return myDiscount(p);
            case "mainPage/scrollImage":
            case "myCourse/scrollImage": return banners(p);
            case "mainPage/mainPageContent": return homeContent(p);
            case "mainPage/hotComments": return paged(hotComments(p.get("centerId")), p);
            case "mainPage/getRecommendArticle": return list(articles(a -> a.recommend));
            case "mainPage/mainPageIcons": return list(st.icons);
            case "mainPage/mainPageBigImage": return obj(st.bigImage);
            case "mainPage/getMyMessage": return messages(p);
            case "myCourse/getCourseByOrder": return courseByOrder(p);
            case "myCourse/getMyCourses": return myCourses(p);
            case "myCourse/orderCourses": return orderCourses(p);
            case "myCourse/commentCourse": return commentCourse(p);
            case "myCourse/getMyCoursesByWeek": return weekCourses(p, true);
            case "myCourse/getWeekCources": return weekCourses(p, false);
            case "myCourse/getMyCoursesByMonth": return monthCourses(p, true);
            case "myCourse/getMonthCources": return monthCourses(p, false);
            case "courseDetail/getCourseDetail_vesion2": return courseDetail(p);
            case "courseDetail/getCourseOrder_version2": return courseOrder(p);
            case "courseDetail/orderCourse": return orderCourse(p);
            case "courseDetail/waitCourse": return waitCourse(p);
            case "courseDetail/cancelCourse": return cancelCourse(p);
            case "courseDetail/leaveCourse": return leaveCourse(p);
            case "courseDetail/getCourseComments": return courseComments(p);
            case "courseDetail/getImageAndCount": return imageAndCount(p, false);
            case "courseDetail/getImageAndCount_v2": return imageAndCount(p, true);
            case "discovery/courseAlbum": return albums(p);
            case "discovery/getGuidanceList": return guidance(p);
            case "babyNews/getArticleCategory": return list(st.categories);
            case "babyNews/getArticles": return paged(articles(a -> a.category.equals(p.get("categoryId"))), p);
            case "activity/activityList": return paged(activities(p, a -> true), p);
            case "activity/scrollActivity": return scrollActivities(p);
            case "activity/myActivityList": return myActivities(p);
            case "activity/getActivityState": return activityState(p);
            case "activity/collectActivity": return collect(p, true);
            case "activity/cancelCollect": return collect(p, false);
            case "activity/enrollActivity": return enroll(p, true);
            case "activity/cancelEnroll": return enroll(p, false);
            case "activity/commentActivity": return commentActivity(p);
            case "coupon/chooseCoupon": return chooseCoupon(p);
            case "coupon/myCoupons": return myCoupons(p);
            case "pay/getPrepayId": return prepay(p);
            case "pay/weixinPayConfirm": return payConfirm(p);
            case "pay/alipayOrderInfo": return alipayOrder(p);
            default: return fail("没有这个接口：" + name);
        }
    }

    // ---- account ----

    private Map<String, Object> smsCode(Map<String, String> p, boolean register) {
        String mobile = p.get("mobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) return fail("手机号码格式不正确");
        User u = st.userByMobile(mobile);
        if (register && u != null) return fail("该手机号已注册，请直接登录");
        if (!register && u == null) return fail("该手机号未注册，请先注册");
        String code = String.format("%06d", random.nextInt(1000000));
        st.smsCodes.put(mobile, code);
        log("SMS to " + mobile + ": 您的验证码是" + code);
        return ok("验证码已发送");
    }

    private boolean codeOk(Map<String, String> p) {
        String code = st.smsCodes.get(p.get("mobile"));
        return code != null && code.equals(p.get("validateCode"));
    }

    private Map<String, Object> register(Map<String, String> p) {
        String mobile = p.get("mobile");
        if (empty(mobile) || empty(p.get("nickName"))) return fail("请完善注册信息");
        if (st.userByMobile(mobile) != null) return fail("该手机号已注册，请直接登录");
        if (!codeOk(p)) return fail("验证码错误");
        List<Region> region = st.regionPath(p.get("districtId"));
        if (region.isEmpty()) return fail("请选择区域");
        st.smsCodes.remove(mobile);
        User u = new User();
        u.id = st.nextId();
        u.mobile = mobile;
        u.nickname = p.get("nickName");
        u.avatar = firstPath(p.get("picRes"));
        u.districtId = p.get("districtId");
        u.center = nearestCenter(region);
        st.users.add(u);
        return obj(loginObj(u));
    }

    private Map<String, Object> login(Map<String, String> p) {
        User u = st.userByMobile(p.get("mobile"));
        if (u == null) return fail("该手机号未注册，请先注册");
        if (!codeOk(p)) return fail("验证码错误");
        st.smsCodes.remove(u.mobile);
        return obj(loginObj(u));
    }

    /** The centre in the user's district, else city, else province, else the first one. */
    private String nearestCenter(List<Region> region) {
        for (int level = region.size() - 1; level >= 0; level--)
            for (Center c : st.centers)
                for (Region r : st.regionPath(c.districtId)) if (r.id.equals(region.get(level).id)) return c.id;
        return st.centers.get(0).id;
    }

    private Map<String, Object> loginObj(User u) {
        Center c = st.center(u.center);
        List<Region> region = st.regionPath(u.districtId);
        List<Object> students = new ArrayList<>();
        boolean member = false;
        for (Student s : u.students) {
            students.add(m("id", s.id, "name", s.name, "nikename", s.name, "code", s.code, "birthday", birthday(s), "sex", s.sex, "mobile", u.mobile, "state", 0));
            member |= st.member(s);
        }
        Map<String, Object> memberObj = m("id", u.id, "mobile", u.mobile, "nikename", u.nickname, "name", u.nickname, "avatar", u.avatar,
                "center", m("id", c.id, "name", c.name), "district", regionText(region), "address", c.address);
        if (region.size() > 0) memberObj.put("proviceId", num(region.get(0).id, 0));
        if (region.size() > 1) memberObj.put("cityId", num(region.get(1).id, 0));
        if (region.size() > 2) memberObj.put("areaId", region.get(2).id);
        return m("member", memberObj, "studentList", students, "rank", member ? "member" : "normal");
    }

    private static String regionText(List<Region> region) {
        StringBuilder sb = new StringBuilder();
        for (Region r : region) sb.append(sb.length() == 0 ? "" : " ").append(r.name);
        return sb.toString();
    }

    private static long birthday(Student s) {
        return s.birthday == null ? 0 : LocalDate.parse(s.birthday).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** The first "path" of an upload list sent back as JSON, or null. */
    private String firstPath(String json) {
        List<String> paths = paths(json);
        return paths.isEmpty() ? null : paths.get(0);
    }

    private List<String> paths(String json) {
        List<String> out = new ArrayList<>();
        if (empty(json)) return out;
        JsonElement e = JsonParser.parseString(json);
        if (!e.isJsonArray()) return out;
        for (JsonElement x : e.getAsJsonArray())
            if (x.isJsonPrimitive()) out.add(x.getAsString());
            else if (x.isJsonObject() && x.getAsJsonObject().has("path")) out.add(x.getAsJsonObject().get("path").getAsString());
        return out;
    }

    private Map<String, Object> updateHeadImage(Map<String, String> p) {
        User u = st.user(String.valueOf(p.get("userId")));
        if (u == null) return fail("请先登录");
        String path = firstPath(p.get("picRes"));
        if (path == null) return fail("没有收到头像图片");
        u.avatar = path;
        return ok("更改头像成功");
    }

    private Map<String, Object> updateNickname(Map<String, String> p) {
        User u = st.user(String.valueOf(p.get("userId")));
        if (u == null) return fail("请先登录");
        if (empty(p.get("nickname"))) return fail("昵称不可为空");
        u.nickname = p.get("nickname").trim();
        return ok("修改昵称成功");
    }

    private Map<String, Object> updateDistrict(Map<String, String> p) {
        User u = st.user(String.valueOf(p.get("userId")));
        if (u == null) return fail("请先登录");
        if (st.regionPath(p.get("districtId")).isEmpty()) return fail("没有这个区域");
        u.districtId = p.get("districtId");
        return ok("修改区域成功");
    }

    /** Provinces holding cityList, cities holding areaList. */
    private List<Object> regions(List<Region> list, String parent, int layer) {
        List<Object> out = new ArrayList<>();
        for (Region r : list) {
            Map<String, Object> o = m("id", r.id, "name", r.name, "code", r.id, "parentId", parent, "layer", layer);
            if (layer < 3) o.put(layer == 1 ? "cityList" : "areaList", regions(r.children, r.id, layer + 1));
            out.add(o);
        }
        return out;
    }

    private Map<String, Object> serialsAndLevels(Map<String, String> p) {
        List<Named> serials = new ArrayList<>(), levels = new ArrayList<>();
        List<Section> sections = new ArrayList<>();
        for (Slot s : st.timetable) {
            if (!s.center.equals(p.get("centerId"))) continue;
            for (Named n : st.serials) if (n.id == s.serial && !serials.contains(n)) serials.add(n);
            for (Named n : st.levels) if (n.id == s.level && !levels.contains(n)) levels.add(n);
            if (!sections.contains(st.section(s.section))) sections.add(st.section(s.section));
        }
        serials.sort(Comparator.comparingInt(n -> n.id));
        levels.sort(Comparator.comparingInt(n -> n.id));
        sections.sort(Comparator.comparingInt(n -> n.id));
        return obj(m("serialList", serials, "levelList", levels, "sectionlist", sections));
    }

    private List<Object> centers() {
        List<Object> out = new ArrayList<>();
        for (Center c : st.centers)
            out.add(m("id", c.id, "name", c.name, "address", c.address, "phone", c.phone, "centerImage", c.image, "centerUrl", c.url));
        return out;
    }

    // ---- money ----

    private Map<String, Object> contractObj(Student s, Contract k) {
        if (k == null) return m("type", "free", "studentName", s == null ? null : s.name, "birthday", "0", "endDate", "0", "amount", 0.0);
        return m("code", k.code, "studentName", s.name, "birthday", String.valueOf(birthday(s)),
                "endDate", String.valueOf(State.ms(LocalDate.parse(k.endDate), "00:00")), "amount", round(k.amount - k.paid), "level", k.level);
    }

    private static boolean expired(Contract k) {
        return LocalDate.parse(k.endDate).isBefore(LocalDate.now());
    }

    private Map<String, Object> personalCenter(Map<String, String> p) {
        User u = st.user(String.valueOf(p.get("userId")));
        if (u == null) return fail("请先登录");
        Student s = ownStudent(u, p.get("studentId"));
        return obj(m("contract", contractObj(s, s == null ? null : s.contract), "level", member(s) ? s.contract.level : null,
                "nickname", u.nickname, "mobile", u.mobile, "balance", s == null ? 0.0 : round(s.balance), "newMessageCount", unread(u.id)));
    }

    private boolean member(Student s) {
        return st.member(s);
    }

    private Student ownStudent(User u, String id) {
        for (Student s : u.students) if (s.id.equals(id)) return s;
        return null;
    }

    private Map<String, Object> needPay(Map<String, String> p) {
        User u = st.user(String.valueOf(p.get("userId")));
        if (u == null) return fail("请先登录");
        Student s = ownStudent(u, p.get("studentId"));
        if (!member(s)) return fail("暂无需要支付的合同");
        return obj(String.valueOf(round(s.contract.amount - s.contract.paid)));
    }

    private Map<String, Object> myAccount(Map<String, String> p) {
        User u = st.user(String.valueOf(p.get("userId")));
        if (u == null) return fail("请先登录");
        Student s = ownStudent(u, p.get("studentId"));
        if (!member(s)) return obj(m("contracts", Arrays.asList(contractObj(s, null)), "historyContracts", new ArrayList<>(), "transrecoreds", new ArrayList<>()));
        Contract k = s.contract;
        double frozen = 0, spent = 0;
        int attended = 0;
        for (Booking b : st.bookings) {
            if (!b.student.equals(s.id)) continue;
            if ("ordered".equals(b.state)) frozen += b.charge;
            if ("signed".equals(b.state)) { spent += b.charge; attended++; }
        }
        String tips = k.amount - k.paid <= 0 ? "已付全款" : expired(k) ? "已过期" : "待付款" + round(k.amount - k.paid) + "元";
        List<Object> history = new ArrayList<>();
        for (Contract h : s.history) history.add(contractObj(s, h));
        List<Trans> trans = new ArrayList<>(s.trans);
        trans.sort((a, b) -> a.recordDate.equals(b.recordDate) ? b.id - a.id : b.recordDate.compareTo(a.recordDate));
        return obj(m("balance", round(s.balance), "frozenBalance", round(frozen), "limitDate", k.endDate,
                "avgPrice", String.valueOf(attended == 0 ? 0 : round(spent / attended)), "courseCount", String.valueOf(attended), "tips", tips,
                "contracts", Arrays.asList(contractObj(s, k)), "historyContracts", history, "transrecoreds", page(trans, p)));
    }

    private Map<String, Object> myDiscount(Map<String, String> p) {
        User u = st.user(String.valueOf(p.get("userId")));
        if (u == null) return fail("请先登录");
        Student s = ownStudent(u, p.get("studentId"));
        List<Object> items = new ArrayList<>();
        if (member(s)) for (Discount d : u.discounts) items.add(m("name", d.name, "description", d.description));
        return obj(m("cancelPrivilege", (s == null ? 0 : s.cancels) + "", "leavePrivilege", (s == null ? 0 : s.leaves) + "", "discountDtoList", items));
    }

    private void record(Student s, int inout, double amount, String detail) {
        Trans t = new Trans();
        t.id = num(st.nextId(), 0);
        t.inout = inout;
        t.involveMoney = round(amount);
        t.recordDetail = detail;
        t.recordDate = fmt("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
        s.trans.add(t);
        s.balance = round(s.balance + (inout == 1 ? -amount : amount));
    }

    private Map<String, Object> newOrder(Map<String, String> p, String amount, String channel) {
        User u = st.user(String.valueOf(p.get("userId")));
        Student s = u == null ? null : ownStudent(u, p.get("studentId"));
        double money = money(String.valueOf(amount));
        if (s == null) return fail("请先登录");
        if (money <= 0) return fail("支付金额不正确");
        if (!member(s) || money > s.contract.amount - s.contract.paid + 0.001) return fail("支付金额不能大于待付金额");
        Order o = new Order();
        o.outTradeNo = empty(p.get("out_trade_no")) ? "QD" + System.currentTimeMillis() + random.nextInt(1000) : p.get("out_trade_no");
        for (Order x : st.orders) if (x.outTradeNo.equals(o.outTradeNo)) return fail("订单号重复");
        o.user = u.id;
        o.student = s.id;
        o.center = p.get("centerId");
        o.channel = channel;
        o.money = round(money);
        o.state = "NOTPAY";
        o.time = System.currentTimeMillis();
        st.orders.add(o);
        log("order " + o.outTradeNo + " " + channel + " " + o.money + " created");
        return m("order", o);
    }

    private Map<String, Object> prepay(Map<String, String> p) {
        Map<String, Object> r = newOrder(p, p.get("money"), "weixin");
        if (!r.containsKey("order")) return r;
        Order o = (Order) r.get("order");
        // The reply is built here rather than obtained from WeChat Pay. The prepay_id is made from
        // the order time and a hash of the order number, the mch_id is fixed, and, unlike a
        // unified-order reply from WeChat Pay, the XML carries no sign field. total_fee is the
        // amount in fen, so 12.5 gives 1250.
        String nonce = Long.toHexString(random.nextLong());
        return obj("<xml><return_code>SUCCESS</return_code><return_msg>OK</return_msg><result_code>SUCCESS</result_code>"
                + "<mch_id>1000000001</mch_id><nonce_str>" + nonce + "</nonce_str><prepay_id>wx" + o.time + o.outTradeNo.hashCode() + "</prepay_id>"
                + "<trade_type>APP</trade_type><out_trade_no>" + o.outTradeNo + "</out_trade_no><total_fee>" + Math.round(o.money * 100) + "</total_fee></xml>");
    }

    /** No payment reaches this stand-in, so an order it made stays unpaid. */
    private Map<String, Object> payConfirm(Map<String, String> p) {
        for (Order o : st.orders)
            if (o.outTradeNo.equals(p.get("out_trade_no")) && o.user.equals(p.get("userId"))) {
                Map<String, Object> r = obj(o.state);
                ((Map<String, Object>) r.get("error")).put("errMsg", "SUCCESS".equals(o.state) ? "支付成功" : "订单未支付");
                return r;
            }
        return fail("订单不存在");
    }

    private Map<String, Object> alipayOrder(Map<String, String> p) {
        Map<String, Object> r = newOrder(p, p.get("price"), "alipay");
        if (!r.containsKey("order")) return r;
        Order o = (Order) r.get("order");
        // The order string uses a fixed partner and seller. Unlike an order string for Alipay's
        // mobile payment interface, it has no sign or sign_type appended. total_fee keeps two
        // decimals, so 12.5 becomes "12.50".
        return obj("partner=\"2088000000000000\"&seller_id=\"pay@qdingding.example\"&out_trade_no=\"" + o.outTradeNo
                + "\"&subject=\"合同付款\"&body=\"学员" + o.student + "合同付款\"&total_fee=\"" + String.format("%.2f", o.money)
                + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"");
    }

    // ---- home and content ----

    private Map<String, Object> banners(Map<String, String> p) {
        List<Object> out = new ArrayList<>();
        for (Banner b : st.banners) if (b.category.equals(p.get("categoryId"))) out.add(b);
        return list(out);
    }

    private int unread(String user) {
        int n = 0;
        for (Message m : st.messages) if (m.user.equals(user) && !m.read) n++;
        return n;
    }

    private void message(String user, String title, String content) {
        Message m = new Message();
        m.user = user;
        m.title = title;
        m.content = content;
        m.type = "1";
        m.date = System.currentTimeMillis();
        st.messages.add(m);
    }

    /** The user's messages, newest first, only unread ones for readState "0" and read ones for "1"; the page sent is marked read. */
    private Map<String, Object> messages(Map<String, String> p) {
        List<Message> mine = new ArrayList<>();
        String state = p.get("readState");
        for (Message m : st.messages) if (m.user.equals(p.get("userId")) && !(m.read ? "0" : "1").equals(state)) mine.add(m);
        mine.sort((a, b) -> Long.compare(b.date, a.date));
        List<Object> out = new ArrayList<>();
        for (Message m : page(mine, p)) {
            out.add(m("date", String.valueOf(m.date), "title", m.title, "content", m.content, "type", m.type));
            m.read = true;
        }
        Map<String, Object> r = list(out);
        r.put("property", m("total", mine.size(), "isList", true));
        return r;
    }

    private Map<String, Object> homeContent(Map<String, String> p) {
        String center = p.get("centerId"), student = String.valueOf(p.get("studentId"));
        long now = System.currentTimeMillis();
        List<Course> hot = new ArrayList<>(), recent = new ArrayList<>();
        for (Course c : st.courses) {
            if (c.start < now || !c.slot.center.equals(center)) continue;
            hot.add(c);
            Booking b = st.booking(c.id, student);
            if (b != null) recent.add(c);
        }
        hot.sort((a, b) -> st.booked(b.id) - st.booked(a.id));
        List<Object> hotList = new ArrayList<>(), recentList = new ArrayList<>();
        for (Course c : hot.subList(0, Math.min(4, hot.size()))) hotList.add(hotCourse(c));
        for (Course c : recent.subList(0, Math.min(3, recent.size()))) recentList.add(hotCourse(c));
        List<Object> acts = activities(p, a -> true);
        return obj(m("messageNum", unread(String.valueOf(p.get("userId"))), "hotCourseList", hotList, "recentCourseList", recentList,
                "activityList", acts.subList(0, Math.min(3, acts.size()))));
    }

    private List<Object> articles(Predicate<Article> keep) {
        List<Object> out = new ArrayList<>();
        for (Article a : st.articles) {
            if (!keep.test(a)) continue;
            String category = "";
            for (Category c : st.categories) if (c.id.equals(a.category)) category = c.name;
            out.add(m("id", a.id, "title", a.title, "category", category, "imageUrl", a.imageUrl, "htmlUrl", a.htmlUrl));
        }
        return out;
    }

    // ---- courses ----

    private String sectionText(Course c) {
        Section s = st.section(c.slot.section);
        return s.start + "-" + s.end;
    }

    private String state(Course c, String student) {
        Booking b = st.booking(c.id, String.valueOf(student));
        return b == null ? null : b.state;
    }

    /** What a course costs this student now: the tier price less member discounts and a coupon. */
    private double expected(Course c, User u, Student s, Coupon coupon) {
        double price = st.tierPrice(c);
        if (u != null && member(s)) for (Discount d : u.discounts) price -= d.moneyCut;
        if (coupon != null) price -= coupon.moneyCut;
        return round(Math.max(0, price));
    }

    private Map<String, Object> courseItem(Course c, String student) {
        return m("id", c.id, "type", c.slot.type, "section", sectionText(c), "clevel", st.name(st.levels, c.slot.level),
                "serial", st.name(st.serials, c.slot.serial), "theme", c.slot.theme, "moneyBefore", c.slot.price, "moneyAfter", st.tierPrice(c),
                "state", state(c, student), "label", c.slot.label, "orderedAndQueuing", st.booked(c.id) + st.count(c.id, "queuing"),
                "capacity", c.slot.capacity, "isCheck", false);
    }

    private Map<String, Object> myCourseItem(Course c, String student) {
        return m("courseId", c.id, "type", c.slot.type, "section", sectionText(c), "clevel", st.name(st.levels, c.slot.level),
                "serial", st.name(st.serials, c.slot.serial), "theme", c.slot.theme, "state", state(c, student));
    }

    private Map<String, Object> singleCourse(Course c, String student) {
        return m("courseId", c.id, "type", c.slot.type, "section", sectionText(c), "theme", c.slot.theme, "clevel", st.name(st.levels, c.slot.level),
                "serial", st.name(st.serials, c.slot.serial), "bookNum", st.booked(c.id), "queueNum", st.count(c.id, "queuing"),
                "capacity", c.slot.capacity, "state", state(c, student), "price", st.tierPrice(c));
    }

    private Map<String, Object> hotCourse(Course c) {
        return m("id", c.id, "type", c.slot.type, "image", c.slot.images.isEmpty() ? null : c.slot.images.get(0),
                "clevel", st.name(st.levels, c.slot.level), "serial", st.name(st.serials, c.slot.serial), "theme", c.slot.theme,
                "moneyBefore", c.slot.price, "moneyAfter", st.tierPrice(c), "courseBook", st.booked(c.id), "capacity", c.slot.capacity,
                "ondate", c.start, "section", sectionText(c));
    }

    private Map<String, Object> briefCourse(Course c) {
        return m("id", c.id, "type", c.slot.type, "ondate", c.start, "section", sectionText(c), "clevel", st.name(st.levels, c.slot.level),
                "serial", st.name(st.serials, c.slot.serial), "theme", c.slot.theme);
    }

    /** Runs of courses on one date as {day, date, key: [items]}, in the order given. */
    private List<Object> byDate(List<Course> courses, String key, java.util.function.Function<Course, Object> item) {
        List<Object> out = new ArrayList<>();
        Map<String, Object> group = null;
        for (Course c : courses) {
            String date = c.date.toString();
            if (group == null || !date.equals(group.get("date"))) {
                group = m("day", WEEKDAY_NAMES[c.date.getDayOfWeek().getValue() - 1], "date", date, key, new ArrayList<>());
                out.add(group);
            }
            ((List<Object>) group.get(key)).add(item.apply(c));
        }
        return out;
    }

    private boolean typeOk(Course c, String type) {
        return empty(type) || type.equals("2") || type.equals(String.valueOf(c.slot.type));
    }

    private boolean filterOk(Course c, Map<String, String> p, String serialKey) {
        List<String> serials = ids(p.get(serialKey)), levels = ids(p.get("levelId"));
        return typeOk(c, p.get("type")) && (serials.isEmpty() || serials.contains(String.valueOf(c.slot.serial)))
                && (levels.isEmpty() || levels.contains(String.valueOf(c.slot.level)));
    }

    private Map<String, Object> courseByOrder(Map<String, String> p) {
        long now = System.currentTimeMillis();
        List<String> days = ids(p.get("courseday"));
        List<Course> found = new ArrayList<>();
        for (Course c : st.courses)
            if (c.start > now && c.slot.center.equals(p.get("centerId")) && filterOk(c, p, "serialId")
                    && (days.isEmpty() || days.contains(WEEKDAYS[c.date.getDayOfWeek().getValue() - 1]))) found.add(c);
        String order = String.valueOf(p.get("orderType"));
        if (order.equals("priceup")) found.sort(Comparator.comparingDouble(st::tierPrice));
        else if (order.equals("peopleup")) found.sort(Comparator.comparingInt(c -> st.booked(c.id)));
        else if (order.equals("peopledown")) found.sort((a, b) -> st.booked(b.id) - st.booked(a.id));
        String student = p.get("studentId");
        return list(byDate(page(found, p), "courseOrders", c -> courseItem(c, student)));
    }

    private Map<String, Object> myCourses(Map<String, String> p) {
        String student = String.valueOf(p.get("studentId"));
        boolean went = "went".equals(p.get("state"));
        long now = System.currentTimeMillis();
        List<Course> found = new ArrayList<>();
        for (Course c : st.courses)
            if (st.booking(c.id, student) != null && typeOk(c, p.get("type")) && (c.start < now) == went) found.add(c);
        if (went) found.sort((a, b) -> Long.compare(b.start, a.start));
        Student s = st.student(student);
        return obj(m("balance", s == null ? 0.0 : round(s.balance),
                "limit_time", member(s) ? State.ms(LocalDate.parse(s.contract.endDate), "00:00") : 0,
                "list", byDate(page(found, p), "list", c -> myCourseItem(c, student))));
    }

    private boolean inCalendar(Course c, Map<String, String> p, boolean mine, LocalDate from, LocalDate to) {
        if (c.date.isBefore(from) || !c.date.isBefore(to)) return false;
        if (mine) return st.booking(c.id, String.valueOf(p.get("studentId"))) != null;
        return c.slot.center.equals(p.get("centerId")) && filterOk(c, p, "serialIds");
    }

    /** Every day of weekNum weeks from the week "yyyy/w" (weeks counted as java.util.Calendar does). */
    private Map<String, Object> weekCourses(Map<String, String> p, boolean mine) {
        String[] yw = String.valueOf(p.get("weekFrom")).split("/");
        if (yw.length != 2) return fail("weekFrom格式错误");
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(Calendar.YEAR, num(yw[0], 0));
        cal.set(Calendar.WEEK_OF_YEAR, num(yw[1], 1));
        cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
        LocalDate from = LocalDate.of(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
        LocalDate to = from.plusWeeks(Math.max(1, num(p.get("weekNum"), 1)));
        String student = p.get("studentId");
        Map<LocalDate, Map<Integer, List<Object>>> days = new TreeMap<>();
        for (LocalDate d = from; d.isBefore(to); d = d.plusDays(1)) days.put(d, new TreeMap<>());
        for (Course c : st.courses)
            if (inCalendar(c, p, mine, from, to)) days.get(c.date).computeIfAbsent(c.slot.section, k -> new ArrayList<>()).add(singleCourse(c, student));
        List<Object> out = new ArrayList<>();
        for (Map.Entry<LocalDate, Map<Integer, List<Object>>> d : days.entrySet()) {
            List<Object> slots = new ArrayList<>();
            for (Map.Entry<Integer, List<Object>> s : d.getValue().entrySet()) slots.add(m("sectionId", s.getKey(), "list", s.getValue()));
            out.add(m("date", d.getKey().getYear() + "-" + d.getKey().getMonthValue() + "-" + d.getKey().getDayOfMonth(), "list", slots));
        }
        return list(out);
    }

    /** monthNum months from "yyyy/m", each with its days that hold courses. */
    private Map<String, Object> monthCourses(Map<String, String> p, boolean mine) {
        String[] ym = String.valueOf(p.get("monthFrom")).split("/");
        if (ym.length != 2) return fail("monthFrom格式错误");
        LocalDate first = LocalDate.of(num(ym[0], 2000), Math.min(12, Math.max(1, num(ym[1], 1))), 1);
        String student = p.get("studentId");
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < Math.max(1, num(p.get("monthNum"), 1)); i++) {
            LocalDate from = first.plusMonths(i), to = from.plusMonths(1);
            Map<Integer, List<Object>> days = new TreeMap<>();
            for (Course c : st.courses)
                if (inCalendar(c, p, mine, from, to)) days.computeIfAbsent(c.date.getDayOfMonth(), k -> new ArrayList<>()).add(singleCourse(c, student));
            List<Object> dayList = new ArrayList<>();
            for (Map.Entry<Integer, List<Object>> d : days.entrySet())
                dayList.add(m("date", from.getYear() + "-" + from.getMonthValue() + "-" + d.getKey(), "list", d.getValue()));
            out.add(m("month", from.getYear() + "-" + from.getMonthValue(), "list", dayList));
        }
        return list(out);
    }

    private Course course(Map<String, String> p) {
        return st.course(num(p.get("courseId"), -1));
    }

    private Map<String, Object> button(Course c, Booking b) {
        long now = System.currentTimeMillis();
        String type = null, name = null;
        if (c.start > now) {
            if (b == null) {
                boolean full = st.booked(c.id) >= c.slot.capacity;
                type = full ? "queuing" : "ordered";
                name = full ? "加入候补" : "立即预约";
            } else if ("ordered".equals(b.state)) {
                boolean soon = c.start - now < State.DAY;
                type = soon ? "leaved" : "cancelOrdered";
                name = soon ? "请假" : "取消预约";
            } else if ("queuing".equals(b.state)) {
                type = "cancelQueuing";
                name = "取消候补";
            }
        } else if (b != null && "signed".equals(b.state) && !b.commented) {
            type = "comment";
            name = "去评价";
        }
        return m("show", type != null, "type", type == null ? "" : type, "name", name == null ? "" : name);
    }

    /** Comments on every dated course of the same timetable entry, newest first. */
    private List<Comment> slotComments(Course c) {
        List<Comment> out = new ArrayList<>();
        for (Comment k : st.comments) if (k.activityId == null && st.course(k.courseId).slotIndex == c.slotIndex) out.add(k);
        out.sort((a, b) -> Long.compare(b.time, a.time));
        return out;
    }

    private Map<String, Object> courseDetail(Map<String, String> p) {
        Course c = course(p);
        if (c == null) return fail("课程不存在");
        User u = st.user(String.valueOf(p.get("userId")));
        Student s = u == null ? null : ownStudent(u, p.get("studentId"));
        Booking b = s == null ? null : st.booking(c.id, s.id);
        int ordered = st.booked(c.id);
        Tier tier = st.tier(c, Math.max(1, b != null ? ordered : ordered + 1));
        List<Object> discounts = new ArrayList<>(), images = new ArrayList<>();
        if (u != null && member(s)) for (Discount d : u.discounts) discounts.add(m("name", d.name));
        for (String i : c.slot.images) images.add(m("orginPath", i, "thumbPath", i));
        int coupons = 0;
        if (u != null) for (Coupon k : st.coupons) if (st.usable(k, u.id, c)) coupons++;
        double[] stars = new double[4];
        List<Comment> comments = slotComments(c);
        for (Comment k : comments) for (int i = 0; i < 4; i++) stars[i] += k.stars[i] / comments.size();
        return obj(m("id", c.id, "type", String.valueOf(c.slot.type), "courseLevel", st.name(st.levels, c.slot.level),
                "serial", st.name(st.serials, c.slot.serial), "theme", c.slot.theme, "themeDesc", c.slot.desc, "classroom", c.slot.classroom,
                "section", sectionText(c), "datetime", c.start, "weekday", WEEKDAY_NAMES[c.date.getDayOfWeek().getValue() - 1],
                "moneyBefore", c.slot.price, "moneyAfter", b != null ? b.charge : tier == null ? c.slot.price : tier.price,
                "courseBook", ordered, "courseQueue", st.count(c.id, "queuing"), "capacity", c.slot.capacity,
                "discounts", discounts, "couponNum", coupons, "couponId", b != null && b.couponId != null ? b.couponId : "0", "label", c.slot.label,
                "totalCommentStar", round(stars[0]), "environmentCommentStar", round(stars[1]), "teacherCommentStar", round(stars[2]),
                "parentGuidanceUrl", c.slot.guide, "url", b != null && "ordered".equals(b.state) ? "signin/" + c.id + "-" + b.student + ".png" : null,
                "courseImages", images, "freeTimeDisccounts", c.slot.tiers, "freeDiscountId", tier == null ? -1 : num(tier.id, -1),
                "state", b == null ? null : b.state, "button", button(c, b)));
    }

    private Map<String, Object> courseOrder(Map<String, String> p) {
        Course c = course(p);
        if (c == null) return fail("课程不存在");
        User u = st.user(String.valueOf(p.get("userId")));
        Student s = u == null ? null : ownStudent(u, p.get("studentId"));
        Booking b = s == null ? null : st.booking(c.id, s.id);
        Coupon coupon = empty(p.get("couponId")) ? null : st.coupon(p.get("couponId"));
        if (coupon != null && u != null && !coupon.user.equals(u.id)) coupon = null;
        int coupons = 0;
        if (u != null) for (Coupon k : st.coupons) if (st.usable(k, u.id, c)) coupons++;
        List<Object> discounts = new ArrayList<>();
        if (u != null && member(s)) for (Discount d : u.discounts) discounts.add(m("name", d.name, "moneyCut", d.moneyCut));
        double tierPrice = st.tierPrice(c);
        Map<String, Object> o = m("moneyBefore", c.slot.price, "moneyExpect", b != null ? b.charge : expected(c, u, s, coupon),
                "discounts", discounts, "rule", st.rule, "courseBook", st.booked(c.id), "couponNum", coupons,
                "couponName", coupon == null ? null : coupon.name);
        if (!c.slot.tiers.isEmpty()) o.put("freeTimeDisccounts", m("moneyCut", Math.round(c.slot.price - tierPrice)));
        return obj(o);
    }

    /** Books one course; returns null on success, else the reason. */
    private String book(User u, Student s, Course c, String couponId) {
        if (u == null) return "请先登录";
        if (s == null) return "请先添加宝宝信息";
        if (c == null) return "课程不存在";
        if (c.start <= System.currentTimeMillis()) return "课程已开始，无法预约";
        Booking old = st.booking(c.id, s.id);
        if (old != null) return "ordered".equals(old.state) ? "您已预约该课程" : "queuing".equals(old.state) ? "您已在候补队列中" : "该课程不能再预约";
        if (st.booked(c.id) >= c.slot.capacity) return "名额已满，请加入候补";
        Coupon coupon = null;
        if (!empty(couponId)) {
            coupon = st.coupon(couponId);
            if (coupon == null || !st.usable(coupon, u.id, c)) return "优惠券不可用";
        }
        double price = expected(c, u, s, coupon);
        if (s.balance + 0.001 < price) return "余额不足，请先充值";
        Booking b = new Booking();
        b.student = s.id;
        b.courseId = c.id;
        b.state = "ordered";
        b.charge = price;
        b.time = System.currentTimeMillis();
        if (coupon != null) {
            coupon.usedBy = String.valueOf(c.id);
            b.couponId = coupon.id;
        }
        st.bookings.add(b);
        record(s, 1, price, "预约课程 " + title(c));
        message(u.id, "预约成功", s.name + "已预约" + fmt("MM月dd日 HH:mm", c.start) + "的课程：" + title(c));
        return null;
    }

    private String title(Course c) {
        return st.name(st.levels, c.slot.level) + st.name(st.serials, c.slot.serial) + " " + c.slot.theme;
    }

    private Student student(Map<String, String> p, User u) {
        return u == null ? null : ownStudent(u, p.get("studentId"));
    }

    private Map<String, Object> orderCourse(Map<String, String> p) {
        User u = st.user(String.valueOf(p.get("userId")));
        String why = book(u, student(p, u), course(p), p.get("couponId"));
        return why == null ? ok("预约成功") : fail(why);
    }

    private Map<String, Object> orderCourses(Map<String, String> p) {
        User u = st.user(String.valueOf(p.get("userId")));
        Student s = student(p, u);
        List<Object> success = new ArrayList<>(), error = new ArrayList<>();
        for (String id : ids(p.get("courseIds"))) {
            Course c = st.course(num(id, -1));
            if (c == null) continue;
            Map<String, Object> row = briefCourse(c);
            String why = typeOk(c, p.get("type")) ? book(u, s, c, null) : "课程类型不符";
            if (why != null) row.put("reason", why);
            (why == null ? success : error).add(row);
        }
        Map<String, Object> r = obj(m("successList", success, "errorList", error));
        ((Map<String, Object>) r.get("error")).put("errMsg", "成功预约" + success.size() + "节，失败" + error.size() + "节");
        return r;
    }

    private Map<String, Object> waitCourse(Map<String, String> p) {
        User u = st.user(String.valueOf(p.get("userId")));
        Student s = student(p, u);
        Course c = course(p);
        if (u == null) return fail("请先登录");
        if (s == null) return fail("请先添加宝宝信息");
        if (c == null) return fail("课程不存在");
        if (c.start <= System.currentTimeMillis()) return fail("课程已开始，无法候补");
        if (st.booking(c.id, s.id) != null) return fail("您已预约或候补该课程");
        if (st.booked(c.id) < c.slot.capacity) return fail("课程还有名额，请直接预约");
        Booking b = new Booking();
        b.student = s.id;
        b.courseId = c.id;
        b.state = "queuing";
        b.time = System.currentTimeMillis();
        st.bookings.add(b);
        return ok("已加入候补，排在第" + st.count(c.id, "queuing") + "位");
    }

    /** A freed seat goes to the first in the queue who can pay for it. */
    private void promote(Course c) {
        List<Booking> queue = new ArrayList<>();
        for (Booking b : st.bookings) if (b.courseId == c.id && "queuing".equals(b.state)) queue.add(b);
        queue.sort(Comparator.comparingLong(b -> b.time));
        for (Booking b : queue) {
            if (st.booked(c.id) >= c.slot.capacity) return;
            Student s = st.student(b.student);
            User u = null;
            for (User x : st.users) if (x.students.contains(s)) u = x;
            double price = expected(c, u, s, null);
            if (s.balance + 0.001 < price) continue;
            b.state = "ordered";
            b.charge = price;
            record(s, 1, price, "候补转预约 " + title(c));
            message(u.id, "候补成功", s.name + "候补的课程已转为预约：" + title(c));
        }
    }

    private void refund(Booking b, Course c, String why) {
        Student s = st.student(b.student);
        if (b.charge > 0) record(s, 0, b.charge, why + " " + title(c));
        b.charge = 0;
        Coupon k = b.couponId == null ? null : st.coupon(b.couponId);
        if (k != null) k.usedBy = null;
    }

    private Map<String, Object> cancelCourse(Map<String, String> p) {
        User u = st.user(String.valueOf(p.get("userId")));
        Student s = student(p, u);
        Course c = course(p);
        Booking b = s == null || c == null ? null : st.booking(c.id, s.id);
        if (b == null || !("ordered".equals(b.state) || "queuing".equals(b.state))) return fail("没有可取消的预约");
        if (c.start <= System.currentTimeMillis()) return fail("课程已开始，无法取消");
        boolean queued = "queuing".equals(b.state);
        if (!queued && s.cancels <= 0) return fail("取消次数已用完");
        b.state = "canceled";
        if (queued) return ok("已取消候补");
        s.cancels--;
        refund(b, c, "取消预约退款");
        promote(c);
        return ok("已取消预约");
    }

    private Map<String, Object> leaveCourse(Map<String, String> p) {
        User u = st.user(String.valueOf(p.get("userId")));
        Student s = student(p, u);
        Course c = course(p);
        Booking b = s == null || c == null ? null : st.booking(c.id, s.id);
        if (b == null || !"ordered".equals(b.state)) return fail("只有已预约的课程可以请假");
        if (c.start <= System.currentTimeMillis()) return fail("课程已开始，无法请假");
        if (s.leaves <= 0) return fail("请假次数已用完");
        s.leaves--;
        b.state = "leaved";
        refund(b, c, "请假退款");
        promote(c);
        return ok("请假成功");
    }

    private Map<String, Object> commentObj(Comment k) {
        User u = st.user(k.user);
        List<Object> images = new ArrayList<>();
        for (String i : k.images) images.add(m("orginPath", i));
        return m("nickname", u == null ? "" : u.nickname, "headImg", u == null ? null : u.avatar, "content", k.content,
                "datetime", fmt("yyyy-MM-dd HH:mm:ss", k.time), "totalStar", k.stars[0], "environmentStar", k.stars[1],
                "teacherStar", k.stars[2], "serviceStar", k.stars[3], "images", images);
    }

    private Map<String, Object> courseComments(Map<String, String> p) {
        Course c = course(p);
        if (c == null) return fail("课程不存在");
        List<Object> out = new ArrayList<>();
        for (Comment k : slotComments(c)) out.add(commentObj(k));
        return paged(out, p);
    }

    private List<Object> hotComments(String center) {
        List<Comment> found = new ArrayList<>();
        for (Comment k : st.comments) if (k.activityId == null && st.course(k.courseId).slot.center.equals(center)) found.add(k);
        found.sort((a, b) -> a.stars[0] != b.stars[0] ? Double.compare(b.stars[0], a.stars[0]) : Long.compare(b.time, a.time));
        List<Object> out = new ArrayList<>();
        for (Comment k : found) out.add(commentObj(k));
        return out;
    }

    private Map<String, Object> imageAndCount(Map<String, String> p, boolean wholeCenter) {
        List<Comment> found = new ArrayList<>();
        if (wholeCenter) {
            for (Comment k : st.comments) if (k.activityId == null && st.course(k.courseId).slot.center.equals(p.get("centerId"))) found.add(k);
        } else {
            Course c = course(p);
            if (c == null) return fail("课程不存在");
            found = slotComments(c);
        }
        List<String> heads = new ArrayList<>();
        for (Comment k : found) {
            User u = st.user(k.user);
            if (u != null && u.avatar != null && !heads.contains(u.avatar)) heads.add(u.avatar);
        }
        return obj(m("imageList", heads, "count", found.size()));
    }

    private double star(Map<String, String> p, String key) {
        double d = money(String.valueOf(p.get(key)));
        return d < 0 ? 5 : Math.min(5, d);
    }

    private Comment newComment(Map<String, String> p, User u) {
        Comment k = new Comment();
        k.user = u.id;
        k.student = p.get("studentId");
        k.content = p.get("content").trim();
        k.stars = new double[]{star(p, "totalCommentStar"), star(p, "environmentCommentStar"), star(p, "teacherCommentStar"), star(p, "serviceCommentStar")};
        k.images = paths(p.get("urls"));
        k.time = System.currentTimeMillis();
        return k;
    }

    private Map<String, Object> commentCourse(Map<String, String> p) {
        User u = st.user(String.valueOf(p.get("userId")));
        Student s = student(p, u);
        Course c = course(p);
        if (u == null) return fail("请先登录");
        if (empty(p.get("content"))) return fail("请输入评论内容");
        Booking b = s == null || c == null ? null : st.booking(c.id, s.id);
        if (b == null || !"signed".equals(b.state)) return fail("上课签到后才能评价");
        if (b.commented) return fail("您已评价过该课程");
        Comment k = newComment(p, u);
        k.courseId = c.id;
        st.comments.add(k);
        b.commented = true;
        return ok("评论成功");
    }

    private Map<String, Object> albums(Map<String, String> p) {
        String student = String.valueOf(p.get("studentId"));
        List<Object> out = new ArrayList<>();
        List<Album> found = new ArrayList<>();
        for (Album a : st.albums) {
            Course c = st.course(a.courseId);
            Booking b = st.booking(c.id, student);
            if (c.slot.center.equals(p.get("centerId")) && b != null && "signed".equals(b.state)) found.add(a);
        }
        found.sort((a, b) -> Long.compare(st.course(b.courseId).start, st.course(a.courseId).start));
        for (Album a : found) {
            Course c = st.course(a.courseId);
            List<Object> images = new ArrayList<>();
            for (String i : a.images) images.add(m("id", i, "thumbPath", i, "orginPath", i, "albumSize", a.images.size()));
            out.add(m("clevel", st.name(st.levels, c.slot.level), "serial", st.name(st.serials, c.slot.serial), "theme", c.slot.theme,
                    "ondate", c.start, "day", WEEKDAY_NAMES[c.date.getDayOfWeek().getValue() - 1], "section", sectionText(c),
                    "images", images, "title", a.title, "description", a.description, "url", a.url));
        }
        return paged(out, p);
    }

    /** The guides of the courses the student has booked or attended, newest first. */
    private Map<String, Object> guidance(Map<String, String> p) {
        List<Course> found = new ArrayList<>();
        for (Booking b : st.bookings) {
            Course c = st.course(b.courseId);
            if (b.student.equals(p.get("studentId")) && c.slot.guide != null && ("ordered".equals(b.state) || "signed".equals(b.state))) found.add(c);
        }
        found.sort((a, b) -> Long.compare(b.start, a.start));
        List<Object> out = new ArrayList<>();
        for (Course c : found)
            out.add(m("id", c.id, "clevel", st.name(st.levels, c.slot.level), "serial", st.name(st.serials, c.slot.serial),
                    "theme", c.slot.theme, "ondate", c.start, "url", c.slot.guide));
        return paged(out, p);
    }

    // ---- activities ----

    private String ondate(Activity a) {
        return LocalDate.now().plusDays(a.days).toString();
    }

    private Map<String, Object> activityObj(Activity a, String user) {
        return m("id", a.id, "name", a.name, "address", a.address, "activityType", a.activityType, "ondate", ondate(a), "image", a.image,
                "collectState", a.collectors.contains(user) ? "collected" : null, "enrollState", a.enrolls.get(user),
                "collectNumber", String.valueOf(a.collectBase + a.collectors.size()));
    }

    /** The centre's activities (and those for every centre), latest first. */
    private List<Object> activities(Map<String, String> p, Predicate<Activity> keep) {
        List<Activity> found = new ArrayList<>();
        for (Activity a : st.activities)
            if ((a.center == null || a.center.equals(p.get("centerId"))) && keep.test(a)) found.add(a);
        found.sort((a, b) -> b.days - a.days);
        List<Object> out = new ArrayList<>();
        for (Activity a : found) out.add(activityObj(a, String.valueOf(p.get("userId"))));
        return out;
    }

    private Map<String, Object> scrollActivities(Map<String, String> p) {
        List<Object> out = new ArrayList<>();
        for (Object o : activities(p, a -> a.scroll)) {
            Map<String, Object> a = (Map<String, Object>) o;
            out.add(m("id", num((String) a.get("id"), 0), "url", a.get("image"), "name", a.get("name"), "collectState", a.get("collectState"),
                    "enrollState", a.get("enrollState"), "COLLECTNUM", num((String) a.get("collectNumber"), 0)));
        }
        return list(out);
    }

    private Map<String, Object> myActivities(Map<String, String> p) {
        String user = String.valueOf(p.get("userId"));
        boolean enroll = "enroll".equals(p.get("type"));
        List<Object> out = new ArrayList<>();
        for (Activity a : st.activities)
            if (enroll ? a.enrolls.containsKey(user) : a.collectors.contains(user)) out.add(activityObj(a, user));
        return paged(out, p);
    }

    private Map<String, Object> activityState(Map<String, String> p) {
        Activity a = st.activity(String.valueOf(p.get("activityId")));
        if (a == null) return fail("活动不存在");
        String user = String.valueOf(p.get("userId"));
        return obj(m("id", a.id, "collectState", a.collectors.contains(user) ? "collected" : null, "enrollState", a.enrolls.get(user)));
    }

    private Map<String, Object> collect(Map<String, String> p, boolean on) {
        User u = st.user(String.valueOf(p.get("userId")));
        Activity a = st.activity(String.valueOf(p.get("activityId")));
        if (u == null) return fail("请先登录");
        if (a == null) return fail("活动不存在");
        if (on == a.collectors.contains(u.id)) return fail(on ? "您已收藏过该活动" : "您还没有收藏该活动");
        if (on) a.collectors.add(u.id);
        else a.collectors.remove(u.id);
        return ok(on ? "收藏成功" : "已取消收藏");
    }

    private Map<String, Object> enroll(Map<String, String> p, boolean on) {
        User u = st.user(String.valueOf(p.get("userId")));
        Activity a = st.activity(String.valueOf(p.get("activityId")));
        if (u == null) return fail("请先登录");
        if (a == null) return fail("活动不存在");
        if (on == a.enrolls.containsKey(u.id)) return fail(on ? "您已报名该活动" : "您还没有报名该活动");
        if (on && a.days < 0) return fail("活动已结束，不能报名");
        if (on) a.enrolls.put(u.id, "pending");
        else a.enrolls.remove(u.id);
        return ok(on ? "报名成功，请等待审核" : "已取消报名");
    }

    private Map<String, Object> commentActivity(Map<String, String> p) {
        User u = st.user(String.valueOf(p.get("userId")));
        Activity a = st.activity(String.valueOf(p.get("activityId")));
        if (u == null) return fail("请先登录");
        if (a == null) return fail("活动不存在");
        if (empty(p.get("content"))) return fail("请输入评论内容");
        if (!"passed".equals(a.enrolls.get(u.id))) return fail("报名审核通过后才能评价");
        Comment k = newComment(p, u);
        k.activityId = a.id;
        st.comments.add(k);
        return ok("评论成功");
    }

    // ---- coupons ----

    private Map<String, Object> couponObj(Coupon k) {
        Center c = k.center == null ? null : st.center(k.center);
        return m("id", k.id, "name", k.name, "showName", k.showName, "instruction", k.instruction, "center", c == null ? "全部中心" : c.name,
                "starton", String.valueOf(State.startOfDay(k.from)), "endon", String.valueOf(State.startOfDay(k.to + 1) - 1000), "isCheck", false);
    }

    private Map<String, Object> chooseCoupon(Map<String, String> p) {
        Course c = course(p);
        if (c == null) return fail("课程不存在");
        List<Object> out = new ArrayList<>();
        for (Coupon k : st.coupons) if (st.usable(k, String.valueOf(p.get("userId")), c)) out.add(couponObj(k));
        return paged(out, p);
    }

    private Map<String, Object> myCoupons(Map<String, String> p) {
        List<Object> out = new ArrayList<>();
        for (Coupon k : st.coupons)
            if (k.user.equals(p.get("userId")) && k.usedBy == null && System.currentTimeMillis() < State.startOfDay(k.to + 1)) out.add(couponObj(k));
        return paged(out, p);
    }

    // ---- upload ----

    private Map<String, Object> upload(Map<String, String> query, Map<String, byte[]> files) throws IOException {
        String type = query.get("Type");
        if (!Arrays.asList("headImg", "courseComment", "outcourseComment", "activityComment").contains(type)) return fail("上传类型错误");
        if (files.isEmpty()) return fail("没有收到图片");
        String dir = type + "/" + fmt("yyyyMMdd", System.currentTimeMillis());
        Files.createDirectories(uploads.resolve(dir));
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, byte[]> f : files.entrySet()) {
            if (!f.getKey().startsWith("Filedata")) continue;
            String path = dir + "/" + System.currentTimeMillis() + "_" + f.getKey().substring(8) + ".jpg";
            Files.write(uploads.resolve(path), f.getValue());
            out.add(m("path", path));
        }
        if (out.isEmpty()) return fail("没有收到图片");
        return list(out);
    }
}
