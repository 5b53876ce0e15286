/*
 * Holds the server's records as plain lists and maps and answers lookups with linear scans that
 * return null, an empty value or an exception when nothing matches. init() must run after the
 * lists are filled and before any course lookup, because it rebuilds the transient courses, orders
 * and SMS codes, makes one course per timetable slot per week from twelve weeks back to sixteen
 * ahead, numbers them in week-then-slot order and then sorts them by start time. It then gives
 * seeded bookings, course comments and albums their course ids and times by slot and week, and
 * dates messages relative to now.
 */
package server;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in API server's in-memory state. Gson fills it from seed.json; init() then lays the
 * weekly timetable out as dated courses around the current week and ties the seeded bookings,
 * comments and albums to them. The handlers in ApiServer read and change it.
 */
class State {
    static final int WEEKS_BACK = 12, WEEKS_AHEAD = 16;

    static class Region { String id, name; List<Region> children = new ArrayList<>(); }
    static class Center { String id, name, address, phone, image, url, districtId; }
    static class Named { int id; String name; }
    static class Section { int id; String start, end; }
    static class Tier { String id; double price; int starton, endon; }
    static class Slot {
        String center, theme, desc, classroom, label, guide;
        int weekday, section, serial, level, type, capacity;
        double price;
        List<Tier> tiers = new ArrayList<>();
        List<String> images = new ArrayList<>();
    }
    static class Course { int id, week, slotIndex; Slot slot; LocalDate date; long start; }
    static class Booking {
        String student, state, couponId;
        int slot, week, courseId;
        double charge;
        long time;
        boolean commented;
    }
    static class Comment {
        String user, student, activityId, content;
        int slot, week, courseId;
        double[] stars = {5, 5, 5, 5};
        List<String> images = new ArrayList<>();
        long time;
    }
    static class Album { int slot, week, courseId; String title, description, url; List<String> images = new ArrayList<>(); }
    static class Activity {
        String id, name, address, activityType, image, center;
        int days, collectBase;
        boolean scroll;
        List<String> collectors = new ArrayList<>();
        Map<String, String> enrolls = new LinkedHashMap<>();
    }
    static class Category { String id, name; }
    static class Article { String id, category, title, imageUrl, htmlUrl; boolean recommend; }
    static class Coupon { String id, user, center, name, showName, instruction, usedBy; double moneyCut; int from, to; }
    static class Message { String user, title, content, type; int days; long date; boolean read; }
    static class Discount { String name, description; double moneyCut; }
    static class Contract { String code, endDate, level; double amount, paid; }
    static class Trans { int id, inout; String recordDetail, recordDate; double involveMoney; }
    static class Student {
        String id, name, birthday, code;
        int sex, leaves, cancels;
        double balance;
        Contract contract;
        List<Contract> history = new ArrayList<>();
        List<Trans> trans = new ArrayList<>();
    }
    static class User {
        String id, mobile, nickname, avatar, districtId, center;
        List<Discount> discounts = new ArrayList<>();
        List<Student> students = new ArrayList<>();
    }
    static class Banner { String category, url, brief, linkUrl, jumpUrl; }
    static class Icon { int id; String name, url; }
    static class Version { int versionCode; boolean force; String versionName, updateUrl, updateContent; }
    static class Order { String outTradeNo, user, student, center, channel, state; double money; long time; }

    List<Region> regions = new ArrayList<>();
    List<Center> centers = new ArrayList<>();
    List<Named> serials = new ArrayList<>(), levels = new ArrayList<>();
    List<Section> sections = new ArrayList<>();
    List<Slot> timetable = new ArrayList<>();
    List<Booking> bookings = new ArrayList<>();
    List<Comment> comments = new ArrayList<>();
    List<Album> albums = new ArrayList<>();
    List<Activity> activities = new ArrayList<>();
    List<Category> categories = new ArrayList<>();
    List<Article> articles = new ArrayList<>();
    List<Coupon> coupons = new ArrayList<>();
    List<Message> messages = new ArrayList<>();
    List<User> users = new ArrayList<>();
    List<Banner> banners = new ArrayList<>();
    List<Icon> icons = new ArrayList<>();
    Map<String, Object> bigImage = new LinkedHashMap<>();
    Version version;
    String rule = "";

    transient List<Course> courses = new ArrayList<>();
    transient List<Order> orders = new ArrayList<>();
    transient Map<String, String> smsCodes = new HashMap<>();
    transient int lastId = 1000;

    void init() {
        courses = new ArrayList<>();
        orders = new ArrayList<>();
        smsCodes = new HashMap<>();
        LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
        for (int w = -WEEKS_BACK; w <= WEEKS_AHEAD; w++) {
            for (int i = 0; i < timetable.size(); i++) {
                Course c = new Course();
                c.id = courses.size() + 1;
                c.week = w;
                c.slotIndex = i;
                c.slot = timetable.get(i);
                c.date = monday.plusWeeks(w).plusDays(c.slot.weekday - 1);
                c.start = ms(c.date, section(c.slot.section).start);
                courses.add(c);
            }
        }
        courses.sort((a, b) -> Long.compare(a.start, b.start));
        for (Booking b : bookings) { b.courseId = course(b.slot, b.week).id; b.time = course(b.courseId).start - 3 * DAY; }
        for (Comment c : comments) if (c.activityId == null) { c.courseId = course(c.slot, c.week).id; c.time = course(c.courseId).start + 2 * HOUR; }
        for (Album a : albums) a.courseId = course(a.slot, a.week).id;
        for (Message m : messages) m.date = System.currentTimeMillis() + m.days * DAY;
    }

    static final long HOUR = 3600_000L, DAY = 24 * HOUR;

    static long ms(LocalDate d, String hhmm) {
        return d.atTime(LocalTime.parse(hhmm)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    String nextId() { return String.valueOf(++lastId); }

    Course course(int slot, int week) {
        for (Course c : courses) if (c.slotIndex == slot && c.week == week) return c;
        throw new IllegalStateException("seed names slot " + slot + " week " + week + " outside the timetable");
    }

    Course course(int id) {
        for (Course c : courses) if (c.id == id) return c;
        return null;
    }

    Section section(int id) {
        for (Section s : sections) if (s.id == id) return s;
        throw new IllegalStateException("no section " + id);
    }

    String name(List<Named> list, int id) {
        for (Named n : list) if (n.id == id) return n.name;
        return "";
    }

    Center center(String id) {
        for (Center c : centers) if (c.id.equals(id)) return c;
        return null;
    }

    User user(String id) {
        for (User u : users) if (u.id.equals(id)) return u;
        return null;
    }

    User userByMobile(String mobile) {
        for (User u : users) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    Student student(String id) {
        for (User u : users) for (Student s : u.students) if (s.id.equals(id)) return s;
        return null;
    }

    Activity activity(String id) {
        for (Activity a : activities) if (a.id.equals(id)) return a;
        return null;
    }

    Coupon coupon(String id) {
        for (Coupon c : coupons) if (c.id.equals(id)) return c;
        return null;
    }

    /** A region and its parents, outermost first, or an empty list for an unknown id. */
    List<Region> regionPath(String id) {
        List<Region> path = new ArrayList<>();
        findRegion(regions, id, path);
        return path;
    }

    private boolean findRegion(List<Region> list, String id, List<Region> path) {
        for (Region r : list) {
            path.add(r);
            if (r.id.equals(id) || findRegion(r.children, id, path)) return true;
            path.remove(path.size() - 1);
        }
        return false;
    }

    /** The student's live booking of a course (not cancelled), or null. */
    Booking booking(int courseId, String student) {
        for (Booking b : bookings)
            if (b.courseId == courseId && b.student.equals(student) && !"canceled".equals(b.state)) return b;
        return null;
    }

    int count(int courseId, String state) {
        int n = 0;
        for (Booking b : bookings) if (b.courseId == courseId && state.equals(b.state)) n++;
        return n;
    }

    /** Seats taken: booked, attended or missed. */
    int booked(int courseId) {
        return count(courseId, "ordered") + count(courseId, "signed") + count(courseId, "absented");
    }

    /** The price tier for a head count, or null when the course has none that fits. */
    Tier tier(Course c, int people) {
        for (Tier t : c.slot.tiers) if (t.starton <= people && people <= t.endon) return t;
        return null;
    }

    /** What the next booking of this course costs before discounts and coupons. */
    double tierPrice(Course c) {
        Tier t = tier(c, booked(c.id) + 1);
        return t == null ? c.slot.price : t.price;
    }

    boolean member(Student s) { return s != null && s.contract != null; }

    boolean usable(Coupon k, String user, Course c) {
        long now = System.currentTimeMillis();
        return k.user.equals(user) && k.usedBy == null && (k.center == null || k.center.equals(c.slot.center))
                && now >= startOfDay(k.from) && now < startOfDay(k.to + 1);
    }

    static long startOfDay(int days) {
        return LocalDate.now().plusDays(days).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }
}
