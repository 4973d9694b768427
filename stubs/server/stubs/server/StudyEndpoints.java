// Stands in for the app's backend: study-home endpoints (app configuration, exams, majors,
// subjects, the study pages, chapter lessons, ads, courses, upgrade banner, unlocks, points).
package stubs.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class StudyEndpoints {
    /** Points a finished share task earns. */
    static final int SHARE_POINTS = 5;

    private StudyEndpoints() {
    }

    static void register() {
        Backend.route("/api/App/GetAppConfig", StudyEndpoints::appConfig);
        Backend.route("/app/exam.ashx", StudyEndpoints::exams);
        Backend.route("/api/STExams/GetSpecialty", StudyEndpoints::majors);
        Backend.route("/api/Category/GetSubjects", StudyEndpoints::subjects);
        Backend.route("/api/STExams/GetStudyPage", StudyEndpoints::studyPage);
        Backend.route("/ZhangJieKeService/GetClassHoursCart", StudyEndpoints::classHours);
        Backend.route("/app/ad.ashx", StudyEndpoints::ads);
        Backend.route("/api/Course/GetCourseAll", StudyEndpoints::courses);
        Backend.route("/api/SysClassEstimate/GetUpGrades", StudyEndpoints::upgrade);
        Backend.route("/api/Unlock/Report", StudyEndpoints::unlock);
        Backend.route("/JF/JFTaskFinish", StudyEndpoints::pointTask);
    }

    /**
     * sysClassId: the app's configuration (AppConfigBean: Data {sign, StudyType, Appliaction {SDK
     * keys, Children = the exams [{ClassID, Title}]}, Modules}).
     */
    static String appConfig(Request request) {
        Map<String, Object> config = Store.find("appConfigs", "sysClassId", request.param("sysClassId"));
        if (config == null) {
            return Backend.json(Backend.obj("ResultCode", 1, "Message", "应用不存在"));
        }
        List<Object> exams = new ArrayList<>();
        for (Map<String, Object> exam : Store.list("exams")) {
            exams.add(Backend.obj("ClassID", exam.get("id"), "Title", exam.get("name")));
        }
        Map<String, Object> application = Backend.obj("Children", exams);
        application.putAll((Map<String, Object>) config.get("keys"));
        return Backend.json(Backend.obj("ResultCode", 0, "Message", "请选择考试", "Data", Backend.obj(
                "sign", config.get("sign"), "StudyType", config.get("studyType"), "Appliaction", application,
                "Modules", config.get("modules"))));
    }

    /** t=getexams: the exam categories with their exams (ZDWXExamBean: State, Data [{Id, ShortTitle, Ico, Children}]). */
    static String exams(Request request) {
        if (!"getexams".equalsIgnoreCase(request.param("t"))) {
            return null;
        }
        List<Object> categories = new ArrayList<>();
        for (Map<String, Object> category : Store.list("examCategories")) {
            List<Object> exams = new ArrayList<>();
            for (Map<String, Object> exam : Store.where("exams", "categoryId", category.get("id"))) {
                exams.add(Backend.obj("Id", exam.get("id"), "ShortTitle", exam.get("name")));
            }
            categories.add(Backend.obj("Id", category.get("id"), "ShortTitle", category.get("name"),
                    "Ico", category.get("ico"), "Children", exams));
        }
        return Backend.json(Backend.obj("State", 1, "Message", "成功", "Data", categories));
    }

    /** The self-study majors, the exams marked major (STExamsBean: Data {Children [{ID, Name}]}). */
    static String majors(Request request) {
        List<Object> majors = new ArrayList<>();
        for (Map<String, Object> exam : Store.where("exams", "major", true)) {
            majors.add(Backend.obj("ID", exam.get("id"), "Name", exam.get("name")));
        }
        return Backend.json(Backend.obj("ResultCode", 0, "Message", "成功", "Data", Backend.obj("Children", majors)));
    }

    /**
     * id (the exam): its subjects (NewSubjectGetBean). An exam with subject groups answers Message
     * "group" and the groups with their subjects as Children.
     */
    static String subjects(Request request) {
        String examId = request.param("id");
        List<Object> data = new ArrayList<>();
        List<Map<String, Object>> groups = Store.where("subjectGroups", "examId", examId);
        for (Map<String, Object> group : groups) {
            List<Object> children = new ArrayList<>();
            for (Map<String, Object> subject : Store.where("subjects", "groupId", group.get("id"))) {
                children.add(Backend.obj("ID", subject.get("id"), "Name", subject.get("name")));
            }
            data.add(Backend.obj("ID", group.get("id"), "Name", group.get("name"), "Children", children));
        }
        if (groups.isEmpty()) {
            for (Map<String, Object> subject : Store.where("subjects", "examId", examId)) {
                data.add(Backend.obj("ID", subject.get("id"), "Name", subject.get("name")));
            }
        }
        if (data.isEmpty()) {
            return Backend.json(Backend.obj("ResultCode", 1, "Message", "暂无科目", "Data", data));
        }
        return Backend.json(Backend.obj("ResultCode", 0, "Message", groups.isEmpty() ? "" : "group", "Data", data));
    }

    /**
     * Form SpecialtyId, username: the user's last studied self-study course of the exam and the
     * exam's courses the user has not bought (StudySelfRecommendBean).
     */
    static String studyPage(Request request) {
        String username = request.param("username");
        String examId = request.param("SpecialtyId");
        if (Store.find("users", "username", username) == null) {
            return Backend.json(Backend.obj("ResultCode", 1, "Message", "请先登录"));
        }
        Map<String, Object> recent = null;
        List<Object> recommend = new ArrayList<>();
        for (Map<String, Object> course : Store.list("selfCourses")) {
            Map<String, Object> product = Store.find("products", "id", course.get("productId"));
            if (product == null || !Store.text(product, "examId").equalsIgnoreCase(examId)) {
                continue;
            }
            for (Map<String, Object> study : Store.where("selfStudy", "username", username)) {
                if (Store.text(study, "productId").equalsIgnoreCase(Store.text(product, "id"))) {
                    recent = recent(username, course, product, Store.text(study, "sectionId"));
                }
            }
            if (!owns(username, "purchases", "productId", Store.text(product, "id"))) {
                recommend.add(Backend.obj("ProductsId", product.get("id"), "ProductsTitle", product.get("name"),
                        "Img", course.get("img"), "Price", product.get("price")));
            }
        }
        return Backend.json(Backend.obj("ResultCode", 0, "Message", "成功",
                "Data", Backend.obj("Recent", recent, "Recommend", recommend)));
    }

    private static Map<String, Object> recent(String username, Map<String, Object> course, Map<String, Object> product,
                                              String sectionId) {
        int count = 0;
        int marked = 0;
        for (Object chapterId : (List<?>) course.get("chapters")) {
            for (Map<String, Object> section : Store.where("sections", "chapterId", chapterId)) {
                count++;
                for (Map<String, Object> mark : Store.where("studyMarks", "username", username)) {
                    marked += Store.text(mark, "sectionId").equalsIgnoreCase(Store.text(section, "id")) ? 1 : 0;
                }
            }
        }
        Map<String, Object> section = Store.find("sections", "id", sectionId);
        return Backend.obj("ProductsId", product.get("id"), "SysClassId", sectionId, "ProductsTitle", product.get("name"),
                "Img", course.get("img"), "Progress", count == 0 ? 0 : marked * 100 / count,
                "SectionTitle", section == null ? "" : section.get("name"));
    }

    /**
     * username, subjectId, year (0 the latest): the subject's chapter lessons of that year with what
     * the user bought, unlocked and studied, and the course year before it, 0 for none
     * (StudyChapterBean).
     */
    static String classHours(Request request) {
        String username = request.param("username");
        List<Map<String, Object>> all = Store.where("classHours", "subjectId", request.param("subjectId"));
        if (all.isEmpty()) {
            return Backend.json(Backend.obj("ResultCode", 0, "Message", "暂无章节课", "Data", Backend.obj(
                    "ClassHoursList", new ArrayList<>(), "PreviousYear", 0)));
        }
        long latest = 0;
        for (Map<String, Object> hour : all) {
            latest = Math.max(latest, ((Number) hour.get("year")).longValue());
        }
        String wanted = request.param("year");
        long year = wanted == null || wanted.isEmpty() || "0".equals(wanted) ? latest : Long.parseLong(wanted);
        long previous = 0;
        for (Map<String, Object> hour : all) {
            long y = ((Number) hour.get("year")).longValue();
            previous = y < year ? Math.max(previous, y) : previous;
        }
        int[] counts = new int[4];
        String[] last = new String[2];
        List<Object> tree = classHourTree(username, all, year, null, counts, last);
        return Backend.json(Backend.obj("ResultCode", 0, "Message", "成功", "Data", Backend.obj(
                "ClassHoursList", tree, "PreviousYear", previous,
                "LastStudyClassHoursId", last[0], "LastGraspClassHoursId", last[1],
                "TotalHoursCount", counts[0], "TotalHasHoursCount", counts[1],
                "TotalGraspCount", counts[0], "TotalHasGraspCount", counts[2],
                "StudyProgress", counts[0] == 0 ? 0 : counts[1] * 100 / counts[0],
                "GraspProgress", counts[0] == 0 ? 0 : counts[2] * 100 / counts[0])));
    }

    /** counts: lessons, lessons watched, handouts read; last: last watched and last read lesson. */
    private static List<Object> classHourTree(String username, List<Map<String, Object>> all, long year, String parentId,
                                              int[] counts, String[] last) {
        List<Object> nodes = new ArrayList<>();
        for (Map<String, Object> hour : all) {
            String id = Store.text(hour, "id");
            if (((Number) hour.get("year")).longValue() != year || !String.valueOf(parentId).equals(String.valueOf(hour.get("parentId")))) {
                continue;
            }
            List<Object> children = classHourTree(username, all, year, id, counts, last);
            if (children.isEmpty()) {
                counts[0]++;
                for (Map<String, Object> study : Store.where("lessonStudy", "username", username)) {
                    if (id.equalsIgnoreCase(Store.text(study, "classHourId"))) {
                        boolean video = "video".equals(Store.text(study, "kind"));
                        counts[video ? 1 : 2]++;
                        last[video ? 0 : 1] = id;
                    }
                }
            }
            boolean unlocked = owns(username, "shareUnlocks", "id", id);
            nodes.add(Backend.obj("Id", id, "ParentID", parentId, "Title", hour.get("title"),
                    "ClassHoursType", hour.get("type"), "UnlockWay", unlocked ? 0 : hour.get("unlockWay"),
                    "HasBuy", owns(username, "purchases", "productId", id), "Children", children));
        }
        return nodes;
    }

    private static boolean owns(String username, String list, String field, String id) {
        for (Map<String, Object> record : Store.where(list, "username", username)) {
            if (id.equalsIgnoreCase(Store.text(record, field)) && Store.current(record)) {
                return true;
            }
        }
        return false;
    }

    /** Form adtypeid: the ads of that slot (StudyADBean: State 1 and Data, or State 0 with none). */
    static String ads(Request request) {
        List<Object> ads = new ArrayList<>();
        for (Map<String, Object> ad : Store.where("ads", "typeId", request.param("adtypeid"))) {
            ads.add(Backend.obj("ID", ad.get("id"), "Title", ad.get("title"), "img", ad.get("img"),
                    "url_link", ad.get("url"), "type_action", ad.get("typeAction")));
        }
        return Backend.json(Backend.obj("State", ads.isEmpty() ? 0 : 1, "Message", ads.isEmpty() ? "暂无广告" : "成功", "Data", ads));
    }

    /** examId: the exam's courses (CourseAllBean: Data {CourseConfig [{ID, Title, Img, Url}]}). */
    static String courses(Request request) {
        List<Object> courses = new ArrayList<>();
        for (Map<String, Object> course : Store.where("courses", "examId", request.param("examId"))) {
            courses.add(Backend.obj("ID", course.get("id"), "Title", course.get("title"), "Img", course.get("img"),
                    "Url", course.get("url")));
        }
        return Backend.json(Backend.obj("ResultCode", 0, "Message", "成功", "Data", Backend.obj("CourseConfig", courses)));
    }

    /**
     * JSON {data: {ExamID, SubjectID, Username}}: the subject's upgrade-service banner, shown to a
     * user who has not bought the upgrade (StudyUpGradeBean: Data {IsShow, Content, Progress}).
     */
    static String upgrade(Request request) {
        String username = request.jsonText("data", "Username");
        Map<String, Object> banner = Store.find("upgradeBanners", "subjectId", request.jsonText("data", "SubjectID"));
        if (Store.find("users", "username", username) == null || banner == null) {
            return Backend.json(Backend.obj("ResultCode", 0, "Message", "成功", "Data", Backend.obj("IsShow", false)));
        }
        boolean bought = owns(username, "purchases", "productId", Store.text(banner, "productId"));
        return Backend.json(Backend.obj("ResultCode", 0, "Message", "成功", "Data", Backend.obj(
                "IsShow", !bought, "Content", banner.get("content"), "Progress", banner.get("progress"))));
    }

    /**
     * Form id, type, way, username: unlocks for the user a lesson or section whose lock is a share
     * or praise (unlockWay / lock 1 or 2); any other id is refused (AppointmentInfo).
     */
    static String unlock(Request request) {
        String username = request.param("username");
        String id = request.param("id");
        if (Store.find("users", "username", username) == null) {
            return Backend.json(Backend.obj("ResultCode", 1, "Message", "请先登录"));
        }
        Map<String, Object> lesson = Store.find("classHours", "id", id);
        Map<String, Object> section = Store.find("selfSections", "id", id);
        Object lock = lesson != null ? lesson.get("unlockWay") : section != null ? section.get("lock") : null;
        if (!"1".equals(String.valueOf(lock)) && !"2".equals(String.valueOf(lock))) {
            return Backend.json(Backend.obj("ResultCode", 1, "Message", "解锁内容不存在"));
        }
        if (!owns(username, "shareUnlocks", "id", id)) {
            Store.add("shareUnlocks", Backend.obj("username", username, "id", id, "type", request.param("type"),
                    "way", request.param("way")));
        }
        return Backend.json(Backend.obj("ResultCode", 0, "Message", "解锁成功"));
    }

    /** username, type=share: adds the share task's points to the user (JiFenShareBean). */
    static String pointTask(Request request) {
        Map<String, Object> user = Store.find("users", "username", request.param("username"));
        if (user == null || !"share".equals(request.param("type"))) {
            return Backend.json(Backend.obj("ResultCode", 1, "Message", "任务不存在"));
        }
        Object points = user.get("points");
        user.put("points", (points == null ? 0 : ((Number) points).longValue()) + SHARE_POINTS);
        return Backend.json(Backend.obj("ResultCode", 0, "Message", "分享成功，积分+" + SHARE_POINTS));
    }
}
