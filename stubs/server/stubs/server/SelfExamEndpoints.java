// Stands in for the app's backend: self-study course endpoints (course centre, course detail and
// contents, sections and their study marks, section practice, the cart).
package stubs.server;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class SelfExamEndpoints {
    /** Courses per page of the course centre. */
    static final int PAGE_SIZE = 5;

    private SelfExamEndpoints() {
    }

    static void register() {
        Backend.route("/api/STExams/GetCourseList", SelfExamEndpoints::courseList);
        Backend.route("/api/STExams/GetDetail", SelfExamEndpoints::detail);
        Backend.route("/api/STExams/GetProductsList", SelfExamEndpoints::productsList);
        Backend.route("/api/STExams/GetSTExamsSectionDetail", SelfExamEndpoints::sectionDetail);
        Backend.route("/api/STExams/SetStudyStatus", SelfExamEndpoints::setStudyStatus);
        Backend.route("/api/Question/GetsRandomByChapterOrSection", SelfExamEndpoints::randomQuestions);
        Backend.route("/api/Course/ProductsCarts", SelfExamEndpoints::productsCarts);
        Backend.route("/app/cart.ashx", SelfExamEndpoints::cart);
    }

    /**
     * JSON {SpecialtyId, PageInfo: {PageIndex}}: one page of the exam's self-study courses
     * (SelectSelfCourseBean: Data = [{ProductsId, ProductsTitle, Img, Price}]); an empty page is
     * ResultCode 1.
     */
    static String courseList(Request request) {
        String examId = request.jsonText("SpecialtyId");
        String page = request.jsonText("PageInfo", "PageIndex");
        int pageIndex = page == null ? 1 : Integer.parseInt(page);
        List<Object> courses = new ArrayList<>();
        for (Map<String, Object> course : Store.list("selfCourses")) {
            Map<String, Object> product = product(course);
            if (product != null && Store.text(product, "examId").equalsIgnoreCase(examId)) {
                courses.add(Backend.obj("ProductsId", product.get("id"), "ProductsTitle", product.get("name"),
                        "Img", course.get("img"), "Price", product.get("price")));
            }
        }
        int from = (pageIndex - 1) * PAGE_SIZE;
        if (from < 0 || from >= courses.size()) {
            return Backend.json(Backend.obj("ResultCode", 1, "Message", pageIndex == 1 ? "暂无课程" : "没有更多课程了"));
        }
        return Backend.json(Backend.obj("ResultCode", 0, "Message", "成功",
                "Data", courses.subList(from, Math.min(courses.size(), from + PAGE_SIZE))));
    }

    /** Form ProductsId, username: the course and the user's progress in it (SelfDetailBean). */
    static String detail(Request request) {
        String username = request.param("username");
        Map<String, Object> course = Store.find("selfCourses", "productId", request.param("ProductsId"));
        if (course == null) {
            return Backend.json(Backend.obj("ResultCode", 1, "Message", "课程不存在"));
        }
        Map<String, Object> product = product(course);
        int marked = 0;
        List<Map<String, Object>> sections = sections(course);
        for (Map<String, Object> section : sections) {
            marked += mark(username, Store.text(section, "id")) > 0 ? 1 : 0;
        }
        Map<String, Object> last = lastStudy(username, Store.text(course, "productId"));
        return Backend.json(Backend.obj("ResultCode", 0, "Message", "成功", "Data", Backend.obj(
                "Img", course.get("img"), "ProductsTitle", product.get("name"), "ProductIntroUrl", course.get("introUrl"),
                "IsBuy", bought(username, Store.text(course, "productId")), "CurrentPrice", product.get("price"),
                "Price", course.get("originalPrice"), "Discount", course.get("discount"), "pBuy", course.get("sold"),
                "FreeStudySectionId", course.get("freeSectionId"),
                "Progress", sections.isEmpty() ? 0 : marked * 100 / sections.size(),
                "SectionCount", sections.size(), "HasStudyCount", marked,
                "LastStudySectionId", last == null ? null : last.get("sectionId"),
                "ProductsList", Collections.singletonList(tree(username, course)))));
    }

    /**
     * Form ProductsId (one course) or SubjectId (the subject's courses), username: the courses'
     * chapter and section trees with each section's status for the user (SelfContentSingleBean).
     */
    static String productsList(Request request) {
        String username = request.param("username");
        List<Object> trees = new ArrayList<>();
        String productId = request.param("ProductsId");
        if (productId != null) {
            Map<String, Object> course = Store.find("selfCourses", "productId", productId);
            if (course == null) {
                return Backend.json(Backend.obj("ResultCode", 1, "Message", "课程不存在"));
            }
            trees.add(tree(username, course));
        } else {
            for (Map<String, Object> course : Store.where("selfCourses", "subjectId", request.param("SubjectId"))) {
                trees.add(tree(username, course));
            }
        }
        return Backend.json(Backend.obj("ResultCode", 0, "Message", trees.isEmpty() ? "暂无课程" : "成功", "Data", trees));
    }

    /**
     * Form ProductsId, SectionId, username: the section, when it is open to the user, with the
     * sections before and after it (SelfSectionBean); it becomes the user's last studied section.
     */
    static String sectionDetail(Request request) {
        String username = request.param("username");
        Map<String, Object> course = Store.find("selfCourses", "productId", request.param("ProductsId"));
        List<Map<String, Object>> sections = course == null ? new ArrayList<>() : sections(course);
        int index = indexOf(sections, request.param("SectionId"));
        if (index < 0) {
            return Backend.json(Backend.obj("ResultCode", 1, "Message", "没有该知识点"));
        }
        Map<String, Object> section = sections.get(index);
        String sectionId = Store.text(section, "id");
        String refusal = refusal(status(username, course, sectionId));
        if (refusal != null) {
            return Backend.json(Backend.obj("ResultCode", 1, "Message", refusal));
        }
        Map<String, Object> last = lastStudy(username, Store.text(course, "productId"));
        if (last == null) {
            Store.add("selfStudy", Backend.obj("username", username, "productId", course.get("productId"), "sectionId", sectionId));
        } else {
            last.put("sectionId", sectionId);
        }
        int grasp = 0;
        int revise = 0;
        for (Map<String, Object> s : sections) {
            int mark = mark(username, Store.text(s, "id"));
            grasp += mark == 2 ? 1 : 0;
            revise += mark == 3 ? 1 : 0;
        }
        Map<String, Object> content = Store.find("selfSections", "id", sectionId);
        return Backend.json(Backend.obj("ResultCode", 0, "Message", "成功", "Data", Backend.obj(
                "CourseTitle", product(course).get("name"),
                "ChapterTile", Store.find("chapters", "id", section.get("chapterId")).get("name"),
                "SectionTile", section.get("name"), "Content", content == null ? "" : content.get("content"),
                "SectionDetailUrl", "http://www.quizapp.example/section/" + sectionId,
                "SectionCount", sections.size(), "GraspCount", grasp, "ReviseCount", revise,
                "Progress", (grasp + revise) * 100 / sections.size(),
                "IsHasQuestion", Store.find("questions", "sectionId", sectionId) != null,
                "Prev", neighbour(username, course, sections, index - 1),
                "Next", neighbour(username, course, sections, index + 1))));
    }

    /** Form ProductsId, SectionId, Status (2 mastered, 3 to review), username: stores the mark. */
    static String setStudyStatus(Request request) {
        String username = request.param("username");
        String status = request.param("Status");
        Map<String, Object> course = Store.find("selfCourses", "productId", request.param("ProductsId"));
        String sectionId = request.param("SectionId");
        if (course == null || indexOf(sections(course), sectionId) < 0 || !("2".equals(status) || "3".equals(status))) {
            return Backend.json(Backend.obj("ResultCode", 1, "Message", "参数错误"));
        }
        String refusal = refusal(status(username, course, sectionId));
        if (refusal != null) {
            return Backend.json(Backend.obj("ResultCode", 1, "Message", refusal));
        }
        Map<String, Object> mark = null;
        for (Map<String, Object> m : Store.where("studyMarks", "username", username)) {
            mark = sectionId.equalsIgnoreCase(Store.text(m, "sectionId")) ? m : mark;
        }
        if (mark == null) {
            Store.add("studyMarks", Backend.obj("username", username, "sectionId", sectionId, "status", Long.parseLong(status)));
        } else {
            mark.put("status", Long.parseLong(status));
        }
        return Backend.json(Backend.obj("ResultCode", 0, "Message", "已标记"));
    }

    /**
     * JSON {Data: {QuestionCount, SectionID (a section's or chapter's) or ChapterID, Username, isReal, qyear}}: up to
     * QuestionCount of the section's (chapter's) questions in random order, with isReal 1 only
     * past-paper questions of the year qyear (GetExeciseAllTest).
     */
    static String randomQuestions(Request request) {
        String sectionId = request.jsonText("Data", "SectionID");
        // An exam point that is a chapter comes as SectionID too (TestPointDetailBean has no ChapterID).
        boolean chapter = Store.find("chapters", "id", sectionId) != null;
        String chapterId = chapter ? sectionId : request.jsonText("Data", "ChapterID");
        sectionId = chapter ? null : sectionId;
        String count = request.jsonText("Data", "QuestionCount");
        boolean real = "1".equals(request.jsonText("Data", "isReal"));
        String year = request.jsonText("Data", "qyear");
        List<Object> found = new ArrayList<>();
        List<Map<String, Object>> questions = new ArrayList<>(sectionId != null && !sectionId.isEmpty()
                ? Store.where("questions", "sectionId", sectionId) : Store.where("questions", "chapterId", chapterId));
        Collections.shuffle(questions);
        for (Map<String, Object> question : questions) {
            if ((!real || year != null && year.equals(Store.text(question, "year")))
                    && (count == null || found.size() < Integer.parseInt(count))) {
                found.add(TestsEndpoints.question(question));
            }
        }
        return Backend.json(Backend.obj("ResultCode", 0, "Message", "成功", "TestCount", found.size(), "Data", found));
    }

    /**
     * JSON {Action (1 put in, 0 or 2 take out), ProductsIds, username}: changes the user's cart
     * (CartStatusBean: Data {Count, Status 1 in, 0 out}). Bought courses are not taken in.
     */
    static String productsCarts(Request request) {
        String username = request.jsonText("username");
        String action = request.jsonText("Action");
        if (username == null || Store.find("users", "username", username) == null) {
            return Backend.json(Backend.obj("ResultCode", 1, "Message", "请先登录"));
        }
        List<String> ids = new ArrayList<>();
        for (JsonElement id : request.json.getAsJsonObject().getAsJsonArray("ProductsIds")) {
            if (Store.find("products", "id", id.getAsString()) == null) {
                return Backend.json(Backend.obj("ResultCode", 1, "Message", "商品不存在"));
            }
            if (bought(username, id.getAsString())) {
                return Backend.json(Backend.obj("ResultCode", 1, "Message", "您已购买该课程"));
            }
            ids.add(id.getAsString());
        }
        List<Map<String, Object>> cart = Store.where("carts", "username", username);
        for (String id : ids) {
            Map<String, Object> item = null;
            for (Map<String, Object> c : cart) {
                item = id.equalsIgnoreCase(Store.text(c, "productId")) ? c : item;
            }
            if ("1".equals(action) && item == null) {
                Store.add("carts", Backend.obj("username", username, "productId", id));
            } else if (!"1".equals(action) && item != null) {
                Store.list("carts").remove(item);
            }
        }
        return Backend.json(Backend.obj("ResultCode", 0, "Message", "成功", "Data", Backend.obj(
                "Count", Store.where("carts", "username", username).size(), "Status", "1".equals(action) ? 1 : 0)));
    }

    /**
     * t=gets, username: the products in the user's cart (CartBuyBean: State 1, Data [{ProductId,
     * ProductTitle, Price: the current price, as the order charges}]).
     */
    static String cart(Request request) {
        if (!"gets".equalsIgnoreCase(request.param("t"))) {
            return null;
        }
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> item : Store.where("carts", "username", request.param("username"))) {
            Map<String, Object> product = Store.find("products", "id", item.get("productId"));
            items.add(Backend.obj("ProductId", product.get("id"), "ProductTitle", product.get("name"),
                    "Price", product.get("currentPrice") != null ? product.get("currentPrice") : product.get("price")));
        }
        return Backend.json(Backend.obj("State", 1, "Message", "成功", "Data", items));
    }

    private static Map<String, Object> product(Map<String, Object> course) {
        return Store.find("products", "id", course.get("productId"));
    }

    /** Whether the user holds a purchase of the product that has not expired. */
    static boolean bought(String username, String productId) {
        for (Map<String, Object> purchase : Store.where("purchases", "username", username)) {
            if (productId.equalsIgnoreCase(Store.text(purchase, "productId")) && Store.current(purchase)) {
                return true;
            }
        }
        return false;
    }

    /** The course's sections, chapter by chapter. */
    private static List<Map<String, Object>> sections(Map<String, Object> course) {
        List<Map<String, Object>> sections = new ArrayList<>();
        for (Object chapterId : (List<?>) course.get("chapters")) {
            sections.addAll(Store.where("sections", "chapterId", chapterId));
        }
        return sections;
    }

    private static int indexOf(List<Map<String, Object>> sections, String sectionId) {
        for (int i = 0; i < sections.size(); i++) {
            if (Store.text(sections.get(i), "id").equalsIgnoreCase(sectionId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 0 when the section is open to the user: the course is bought, it is the free trial section,
     * or the user unlocked it by a share (never one that opens only by joining). Otherwise its
     * lock: 1 or 2 open after a share, 3 after joining the course.
     */
    private static int status(String username, Map<String, Object> course, String sectionId) {
        if (bought(username, Store.text(course, "productId")) || sectionId.equalsIgnoreCase(Store.text(course, "freeSectionId"))) {
            return 0;
        }
        Map<String, Object> section = Store.find("selfSections", "id", sectionId);
        int lock = section == null ? 0 : ((Number) section.get("lock")).intValue();
        for (Map<String, Object> unlock : Store.where("shareUnlocks", "username", username)) {
            if (sectionId.equalsIgnoreCase(Store.text(unlock, "id")) && lock != 3) {
                return 0;
            }
        }
        return lock;
    }

    private static String refusal(int status) {
        if (status == 3) {
            return "参加课程就能学习全部知识点";
        }
        return status == 0 ? null : "分享后即可学习该知识点";
    }

    /** The user's mark on the section: 2 mastered, 3 to review, 0 none. */
    private static int mark(String username, String sectionId) {
        for (Map<String, Object> mark : Store.where("studyMarks", "username", username)) {
            if (sectionId.equalsIgnoreCase(Store.text(mark, "sectionId"))) {
                return ((Number) mark.get("status")).intValue();
            }
        }
        return 0;
    }

    private static Map<String, Object> lastStudy(String username, String productId) {
        for (Map<String, Object> study : Store.where("selfStudy", "username", username)) {
            if (productId.equalsIgnoreCase(Store.text(study, "productId"))) {
                return study;
            }
        }
        return null;
    }

    /** The section at index with its status, or status 4 past either end. */
    private static Map<String, Object> neighbour(String username, Map<String, Object> course,
                                                 List<Map<String, Object>> sections, int index) {
        if (index < 0 || index >= sections.size()) {
            return Backend.obj("SysClassId", "", "Status", 4);
        }
        String id = Store.text(sections.get(index), "id");
        return Backend.obj("SysClassId", id, "Status", status(username, course, id));
    }

    /** A course as a product of SelfDetailBean: its chapters and their sections for the user. */
    private static Map<String, Object> tree(String username, Map<String, Object> course) {
        Map<String, Object> product = product(course);
        String productId = Store.text(course, "productId");
        List<Object> chapters = new ArrayList<>();
        int[] total = new int[3];
        for (Object chapterId : (List<?>) course.get("chapters")) {
            List<Object> sections = new ArrayList<>();
            int[] counts = new int[3];
            for (Map<String, Object> section : Store.where("sections", "chapterId", chapterId)) {
                String id = Store.text(section, "id");
                int mark = mark(username, id);
                counts[0]++;
                counts[1] += mark == 2 ? 1 : 0;
                counts[2] += mark == 3 ? 1 : 0;
                sections.add(Backend.obj("Id", id, "ParentId", chapterId, "Title", section.get("name"),
                        "StudyStatus", mark == 2 ? "已掌握" : mark == 3 ? "需复习" : "未学习",
                        "Status", status(username, course, id)));
            }
            for (int i = 0; i < 3; i++) {
                total[i] += counts[i];
            }
            chapters.add(Backend.obj("Id", chapterId, "ParentId", productId,
                    "Title", Store.find("chapters", "id", chapterId).get("name"), "SectionCount", counts[0],
                    "GraspCount", counts[1], "ReviseCount", counts[2], "Children", sections));
        }
        return Backend.obj("Id", productId, "ParentId", "0", "Title", product.get("name"),
                "SectionCount", total[0], "GraspCount", total[1], "ReviseCount", total[2],
                "CurrentPrice", product.get("price"), "Price", course.get("originalPrice"),
                "IsBuy", bought(username, productId), "Children", chapters);
    }
}
