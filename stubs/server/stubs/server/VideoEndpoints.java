// Stands in for the app's backend: course video endpoints (chapter lessons, My course, play
// records, follows, notes, downloads) and live course endpoints.
package stubs.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * Lessons are the "classHours" records (a leaf of the tree has a video: uu, vu, and a handout
 * "jiangyi"; those of a recorded course name its productId). A lesson is open to a user when it is
 * free (type 1, 2) or bought, itself or its course ("purchases", unexpired), and not locked
 * (unlockWay 0, or in "shareUnlocks"). Watching is stored in "lessonStudy" (kind
 * "video", with the seconds played; kind "handout" for a read handout), newest last.
 */
final class VideoEndpoints {
    /**
     * Serves course-video and live-course requests by answering each route registered in
     * register() with JSON built from the in-memory Store lists. The video, detail, savePlayTime
     * and addNote handlers first match the username and token against the stored user and answer
     * code 15 on a mismatch. open() then decides whether a lesson's video may be returned.
     * markStudy keeps one "lessonStudy" record per user, lesson and kind, moving it to the end on
     * each mark, and t=records reads that list back to front to list newest first. Live start
     * dates are worked out from daysFromNow against the current clock on every call.
     */
    private static final String EXPIRED = "登录已过期，请重新登录";

    private VideoEndpoints() {
    }

    static void register() {
        Backend.route("/app/video.ashx", VideoEndpoints::video);
        Backend.route("/ZhangJieKeService/GetClassHoursDetail", VideoEndpoints::detail);
        Backend.route("/ZhangJieKeService/SavePlayTime", VideoEndpoints::savePlayTime);
        Backend.route("/ZhangJieKeService/GetConcern", r -> concern(r, 0));
        Backend.route("/ZhangJieKeService/AddConcern", r -> concern(r, 1));
        Backend.route("/ZhangJieKeService/DeleteConcern", r -> concern(r, -1));
        Backend.route("/ZhangJieKeService/GetNotes", VideoEndpoints::notes);
        Backend.route("/ZhangJieKeService/AddNote", VideoEndpoints::addNote);
        Backend.route("/app/live.ashx", VideoEndpoints::live);
    }

    /** The user of username whose session is token, or null. */
    private static Map<String, Object> session(Request request) {
        Map<String, Object> user = Store.find("users", "username", request.param("username"));
        return user != null && user.get("token") != null && Objects.equals(Store.text(user, "token"), request.param("token"))
                ? user : null;
    }

    private static boolean has(String list, String username, String field, String id) {
        for (Map<String, Object> record : Store.where(list, "username", username)) {
            if (String.valueOf(id).equalsIgnoreCase(Store.text(record, field)) && Store.current(record)) {
                return true;
            }
        }
        return false;
    }

    static boolean open(String username, Map<String, Object> lesson) {
        String id = Store.text(lesson, "id");
        int type = lesson.get("type") == null ? 0 : ((Number) lesson.get("type")).intValue();
        int unlockWay = lesson.get("unlockWay") == null ? 0 : ((Number) lesson.get("unlockWay")).intValue();
        return (type != 0 || has("purchases", username, "productId", id)
                || has("purchases", username, "productId", Store.text(lesson, "productId")))
                && (unlockWay == 0 || has("shareUnlocks", username, "id", id));
    }

    private static Map<String, Object> study(String username, String id, String kind) {
        for (Map<String, Object> record : Store.where("lessonStudy", "username", username)) {
            if (id.equalsIgnoreCase(Store.text(record, "classHourId")) && kind.equals(Store.text(record, "kind"))) {
                return record;
            }
        }
        return null;
    }

    /** Marks the lesson watched or read, as the newest record of the user. */
    private static Map<String, Object> markStudy(String username, String id, String kind) {
        Map<String, Object> record = study(username, id, kind);
        if (record == null) {
            record = Backend.obj("username", username, "classHourId", id, "kind", kind);
        }
        Store.list("lessonStudy").remove(record);
        Store.add("lessonStudy", record);
        return record;
    }

    private static int watchers(String id) {
        int count = 0;
        for (Map<String, Object> record : Store.where("lessonStudy", "classHourId", id)) {
            count += "video".equals(Store.text(record, "kind")) ? 1 : 0;
        }
        return count;
    }

    /** VideoPlayBean.VideoPlayData of a lesson. */
    private static Map<String, Object> playData(Map<String, Object> lesson) {
        return Backend.obj("uu", lesson.get("uu"), "vu", lesson.get("vu"), "ClassHoursId", lesson.get("id"),
                "title", lesson.get("title"), "ViewCount", watchers(Store.text(lesson, "id")),
                "JiangyiHtml", lesson.get("jiangyi"));
    }

    /** The leaf lessons of a subject, in seed order. */
    private static List<Map<String, Object>> lessons(String subjectId) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> hour : Store.where("classHours", "subjectId", subjectId)) {
            if (Store.where("classHours", "parentId", hour.get("id")).isEmpty()) {
                found.add(hour);
            }
        }
        return found;
    }

    /**
     * t=play / t=handout, id: the lesson's video and handout (t=handout also marks the handout
     * read); t=download, ids (comma separated): the videos of those open to the user; t=sections /
     * t=courses, courseId (a subject) or id (a lesson of it), page, pageSize: one page of the
     * subject's lessons open to the user (MyCourseHourBean; Status 1 when it has a video);
     * t=records: the lessons the user watched, newest first (PlayCodeInfoBean); t=record, productsId:
     * a recorded course and its lessons, with the video of those open to the user (RecordDetailBean).
     * All take username and token; State 15 when the session is not the user's.
     */
    static String video(Request request) {
        String action = request.param("t");
        Map<String, Object> user = session(request);
        if (user == null) {
            return Backend.json(Backend.obj("State", 15, "Message", EXPIRED));
        }
        String username = Store.text(user, "username");
        if ("play".equalsIgnoreCase(action) || "handout".equalsIgnoreCase(action)) {
            Map<String, Object> lesson = Store.find("classHours", "id", request.param("id"));
            if (lesson == null || !open(username, lesson)) {
                return Backend.json(Backend.obj("State", 0, "Message", lesson == null ? "课时不存在" : "请先购买或解锁该课时"));
            }
            if ("handout".equalsIgnoreCase(action)) {
                markStudy(username, Store.text(lesson, "id"), "handout");
            }
            return Backend.json(Backend.obj("State", 1, "Message", "成功", "Data", List.of(playData(lesson))));
        }
        if ("download".equalsIgnoreCase(action)) {
            List<Object> data = new ArrayList<>();
            for (String id : String.valueOf(request.param("ids")).split(",")) {
                Map<String, Object> lesson = Store.find("classHours", "id", id);
                if (lesson != null && lesson.get("vu") != null && open(username, lesson)) {
                    data.add(playData(lesson));
                }
            }
            return Backend.json(data.isEmpty() ? Backend.obj("State", 0, "Message", "没有可下载的视频")
                    : Backend.obj("State", 1, "Message", "成功", "Data", data));
        }
        if ("sections".equalsIgnoreCase(action) || "courses".equalsIgnoreCase(action)) {
            String subjectId = request.param("courseId");
            if (subjectId == null) {
                Map<String, Object> lesson = Store.find("classHours", "id", request.param("id"));
                subjectId = lesson == null ? null : Store.text(lesson, "subjectId");
            }
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> lesson : lessons(subjectId)) {
                if (open(username, lesson)) {
                    mine.add(lesson);
                }
            }
            int page = Integer.parseInt(request.param("page"));
            int size = Integer.parseInt(request.param("pageSize"));
            List<Object> data = new ArrayList<>();
            for (int i = (page - 1) * size; i < mine.size() && i < page * size; i++) {
                Map<String, Object> lesson = mine.get(i);
                data.add(Backend.obj("Id", lesson.get("id"), "Title", lesson.get("title"),
                        "Status", lesson.get("vu") == null ? 0 : 1));
            }
            return Backend.json(data.isEmpty() ? Backend.obj("State", 0, "Message", "没有更多课时")
                    : Backend.obj("State", 1, "Message", "成功", "Data", data));
        }
        if ("record".equalsIgnoreCase(action)) {
            Map<String, Object> product = Store.find("products", "id", request.param("productsId"));
            if (product == null) {
                return Backend.json(Backend.obj("State", 0, "Message", "课程不存在"));
            }
            List<Object> lessons = new ArrayList<>();
            for (Map<String, Object> lesson : Store.where("classHours", "productId", product.get("id"))) {
                Map<String, Object> data = playData(lesson);
                if (!open(username, lesson)) {
                    data.remove("uu");
                    data.remove("vu");
                }
                lessons.add(data);
            }
            return Backend.json(Backend.obj("State", 1, "Message", "成功", "Data", Backend.obj("ProductsId", product.get("id"),
                    "ProductName", product.get("name"), "IsBuy", has("purchases", username, "productId", Store.text(product, "id")),
                    "ClassHours", lessons)));
        }
        if ("records".equalsIgnoreCase(action)) {
            List<Object> data = new ArrayList<>();
            for (Map<String, Object> record : Store.where("lessonStudy", "username", username)) {
                Map<String, Object> lesson = Store.find("classHours", "id", record.get("classHourId"));
                if ("video".equals(Store.text(record, "kind")) && lesson != null) {
                    data.add(0, Backend.obj("UserUnique", lesson.get("uu"), "VideoUnique", lesson.get("vu"),
                            "Title", lesson.get("title"), "ClassHoursId", lesson.get("id")));
                }
            }
            return Backend.json(Backend.obj("State", 1, "Message", "成功", "Data", data));
        }
        return null;
    }

    /**
     * id, username, token: the lesson with where the user left it, its subject's lesson tree of its
     * year and the subject's courses the user has not bought (VideoPlayingBean; ResultCode 15 when
     * the session is not the user's, 2 when the lesson is not open to the user).
     */
    static String detail(Request request) {
        Map<String, Object> user = session(request);
        if (user == null) {
            return Backend.json(Backend.obj("ResultCode", 15, "Message", EXPIRED));
        }
        String username = Store.text(user, "username");
        Map<String, Object> lesson = Store.find("classHours", "id", request.param("id"));
        if (lesson == null) {
            return Backend.json(Backend.obj("ResultCode", 1, "Message", "课时不存在"));
        }
        if (!open(username, lesson)) {
            return Backend.json(Backend.obj("ResultCode", 2, "Message", "请先购买或解锁该课时"));
        }
        String id = Store.text(lesson, "id");
        Map<String, Object> watched = study(username, id, "video");
        List<Object> recommend = new ArrayList<>();
        for (Map<String, Object> course : Store.where("selfCourses", "subjectId", lesson.get("subjectId"))) {
            Map<String, Object> product = Store.find("products", "id", course.get("productId"));
            if (product != null && !has("purchases", username, "productId", Store.text(product, "id"))) {
                recommend.add(Backend.obj("ProductsId", product.get("id"), "ProductName", product.get("name"),
                        "Price", product.get("price")));
            }
        }
        List<Map<String, Object>> year = new ArrayList<>();
        for (Map<String, Object> hour : Store.where("classHours", "subjectId", lesson.get("subjectId"))) {
            if (Objects.equals(hour.get("year"), lesson.get("year"))) {
                year.add(hour);
            }
        }
        return Backend.json(Backend.obj("ResultCode", 0, "Message", "成功", "Data", Backend.obj(
                "UserUnique", lesson.get("uu"),
                "ClassHours", Backend.obj("Id", id, "Title", lesson.get("title"), "VideoUnique", lesson.get("vu"),
                        "ClassHoursHistoryTimes", watched == null || watched.get("time") == null ? 0 : watched.get("time"),
                        "pBuy", watchers(id)),
                "ClassHoursList", tree(username, year, null),
                "RecommendCourse", recommend)));
    }

    /** ClassHoursList nodes under parentId. */
    private static List<Object> tree(String username, List<Map<String, Object>> hours, String parentId) {
        List<Object> nodes = new ArrayList<>();
        for (Map<String, Object> hour : hours) {
            if (Objects.equals(parentId, hour.get("parentId"))) {
                String id = Store.text(hour, "id");
                nodes.add(Backend.obj("Id", id, "ParentID", parentId, "Title", hour.get("title"),
                        "ClassHoursType", hour.get("type"), "UnlockWay", hour.get("unlockWay"),
                        "HasBuy", has("purchases", username, "productId", id), "Children", tree(username, hours, id)));
            }
        }
        return nodes;
    }

    /** id, time (seconds), username, token: where the user left the lesson (AppointmentInfo). */
    static String savePlayTime(Request request) {
        Map<String, Object> user = session(request);
        if (user == null) {
            return Backend.json(Backend.obj("ResultCode", 15, "Message", EXPIRED));
        }
        Map<String, Object> lesson = Store.find("classHours", "id", request.param("id"));
        if (lesson == null) {
            return Backend.json(Backend.obj("ResultCode", 1, "Message", "课时不存在"));
        }
        markStudy(Store.text(user, "username"), Store.text(lesson, "id"), "video").put("time", Long.parseLong(request.param("time")));
        return Backend.json(Backend.obj("ResultCode", 0, "Message", "成功"));
    }

    /** id, username: change 0 tells (ResultCode 0 followed), 1 follows, -1 unfollows the lesson. */
    static String concern(Request request, int change) {
        String username = request.param("username");
        String id = request.param("id");
        if (Store.find("users", "username", username) == null || Store.find("classHours", "id", id) == null) {
            return Backend.json(Backend.obj("ResultCode", 1, "Message", "请先登录"));
        }
        Map<String, Object> followed = null;
        for (Map<String, Object> record : Store.where("lessonConcerns", "username", username)) {
            followed = id.equalsIgnoreCase(Store.text(record, "classHourId")) ? record : followed;
        }
        if (change == 0) {
            return Backend.json(Backend.obj("ResultCode", followed == null ? 1 : 0, "Message", followed == null ? "未关注" : "已关注"));
        }
        if (change > 0) {
            if (followed != null) {
                return Backend.json(Backend.obj("ResultCode", 1, "Message", "已关注该课时"));
            }
            Store.add("lessonConcerns", Backend.obj("username", username, "classHourId", id));
            return Backend.json(Backend.obj("ResultCode", 0, "Message", "关注成功"));
        }
        if (followed == null) {
            return Backend.json(Backend.obj("ResultCode", 1, "Message", "未关注该课时"));
        }
        Store.list("lessonConcerns").remove(followed);
        return Backend.json(Backend.obj("ResultCode", 0, "Message", "取消关注成功"));
    }

    /** id, username: the user's notes on the lesson (ClassHoursNoteBean). */
    static String notes(Request request) {
        List<Object> data = new ArrayList<>();
        for (Map<String, Object> note : Store.where("lessonNotes", "username", request.param("username"))) {
            if (String.valueOf(request.param("id")).equalsIgnoreCase(Store.text(note, "classHourId"))) {
                data.add(Backend.obj("Content", note.get("content"), "CreateTime", note.get("createTime")));
            }
        }
        return Backend.json(Backend.obj("ResultCode", 0, "Message", "成功", "Data", data));
    }

    /** Form id, username, token, content: stores a note. */
    static String addNote(Request request) {
        Map<String, Object> user = session(request);
        if (user == null) {
            return Backend.json(Backend.obj("ResultCode", 15, "Message", EXPIRED));
        }
        String content = request.param("content");
        if (content == null || content.trim().isEmpty()) {
            return Backend.json(Backend.obj("ResultCode", 1, "Message", "笔记内容不能为空"));
        }
        Store.add("lessonNotes", Backend.obj("username", user.get("username"), "classHourId", request.param("id"),
                "content", content.trim(), "createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date())));
        return Backend.json(Backend.obj("ResultCode", 0, "Message", "保存成功"));
    }

    /**
     * Live courses are the "products" with live true; their "lives" are dated daysFromNow days from
     * today, on air (LiveStatus 0) today. t=vip, examId: the exam's live courses; t=mycourse,
     * username: those the user bought (PPliveVipInfo); t=lives, productsId: a course's lives
     * (PPLiveHomePageInfo); t=schedule, subjectId: the subject's lives of today and of the days to
     * come (LiveNewBean).
     */
    static String live(Request request) {
        String action = request.param("t");
        if ("vip".equalsIgnoreCase(action) || "mycourse".equalsIgnoreCase(action)) {
            List<Object> data = new ArrayList<>();
            for (Map<String, Object> product : Store.where("products", "live", true)) {
                boolean wanted = "vip".equalsIgnoreCase(action)
                        ? Objects.equals(Store.text(product, "examId"), request.param("examId"))
                        : has("purchases", request.param("username"), "productId", Store.text(product, "id"));
                if (wanted) {
                    data.add(Backend.obj("ProductsId", product.get("id"), "ProductName", product.get("name"),
                            "Price", product.get("price"), "ProductIntro", product.get("intro")));
                }
            }
            return Backend.json(Backend.obj("ResultCode", 0, "Message", "成功", "Data", data));
        }
        if ("lives".equalsIgnoreCase(action)) {
            List<Object> data = new ArrayList<>();
            for (Map<String, Object> live : Store.where("lives", "productId", request.param("productsId"))) {
                data.add(liveInfo(live));
            }
            return Backend.json(Backend.obj("ResultCode", 0, "Message", "成功", "Data", data));
        }
        if ("schedule".equalsIgnoreCase(action)) {
            List<Object> today = new ArrayList<>();
            List<Object> coming = new ArrayList<>();
            for (Map<String, Object> live : Store.where("lives", "subjectId", request.param("subjectId"))) {
                long days = ((Number) live.get("daysFromNow")).longValue();
                if (days == 0) {
                    today.add(liveInfo(live));
                } else if (days > 0) {
                    coming.add(liveInfo(live));
                }
            }
            return Backend.json(Backend.obj("ResultCode", 0, "Message", "成功", "Data",
                    Backend.obj("ToDayLive", today, "RcentLive", coming)));
        }
        return null;
    }

    private static Map<String, Object> liveInfo(Map<String, Object> live) {
        long days = ((Number) live.get("daysFromNow")).longValue();
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(System.currentTimeMillis() + days * 86400000L));
        return Backend.obj("Id", live.get("id"), "Title", live.get("title"), "StartTime", date + " " + live.get("time"),
                "LiveStatus", days == 0 ? 0 : 1);
    }
}
