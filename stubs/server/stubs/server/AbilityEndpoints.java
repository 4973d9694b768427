// Stands in for the app's backend: ability evaluation endpoints (UserSubjectStatistics,
// Course/GetRecommendCourse, UnlockConfig/GetSections), computed from the answers in the store.
package stubs.server;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class AbilityEndpoints {

    private AbilityEndpoints() {
    }

    static void register() {
        Backend.route("/api/UserSubjectStatistics/GetUserStatistics", AbilityEndpoints::userStatistics);
        Backend.route("/api/UserSubjectStatistics/GetUserSubjectStatistics", AbilityEndpoints::subjectStatistics);
        Backend.route("/api/Course/GetRecommendCourse", AbilityEndpoints::recommendCourse);
        Backend.route("/api/UnlockConfig/GetSections", AbilityEndpoints::sections);
    }

    /**
     * JSON {Data: {ExamID, Username}}: one entry per subject of the exam the user has answered in
     * (GetUserStatisticsBean: SubjectID, SubjectName, EstimateScore, RightRate, RightCount, TestCount).
     */
    static String userStatistics(Request request) {
        String examId = request.jsonText("Data", "ExamID");
        if (Store.find("exams", "id", examId) == null) {
            return Backend.json(Backend.obj("ResultCode", 1, "Message", "没有该考试"));
        }
        String username = request.jsonText("Data", "Username");
        List<Object> data = new ArrayList<>();
        for (Map<String, Object> subject : Store.where("subjects", "examId", examId)) {
            Stat stat = new Stat(username, Store.text(subject, "id"));
            if (stat.tests > 0) {
                data.add(Backend.obj("SubjectID", subject.get("id"), "SubjectName", subject.get("name"),
                        "EstimateScore", stat.estimate(), "RightRate", stat.rate(),
                        "RightCount", stat.right, "TestCount", stat.tests));
            }
        }
        return Backend.json(Backend.obj("ResultCode", 0, "Message", "成功", "Data", data));
    }

    /**
     * JSON {Data: {SubjectID, Username}}: the user's figures in the subject, the rank by answers
     * given and by right rate among all who answered there, and those users' averages
     * (AbilityGetDataBean.Data).
     */
    static String subjectStatistics(Request request) {
        String subjectId = request.jsonText("Data", "SubjectID");
        if (Store.find("subjects", "id", subjectId) == null) {
            return Backend.json(Backend.obj("ResultCode", 1, "Message", "没有该科目"));
        }
        String username = request.jsonText("Data", "Username");
        Stat mine = new Stat(username, subjectId);
        if (mine.tests == 0) {
            return Backend.json(Backend.obj("ResultCode", 1, "Message", "暂无答题记录"));
        }
        Set<String> users = new HashSet<>();
        for (Map<String, Object> answer : Store.list("answers")) {
            users.add(Store.text(answer, "username"));
        }
        int rank = 1, rightRank = 1, count = 0, testSum = 0, rateSum = 0;
        for (String user : users) {
            Stat other = new Stat(user, subjectId);
            if (other.tests > 0) {
                count++;
                testSum += other.tests;
                rateSum += other.rate();
                rank += other.tests > mine.tests ? 1 : 0;
                rightRank += other.rate() > mine.rate() ? 1 : 0;
            }
        }
        int estimate = mine.estimate();
        return Backend.json(Backend.obj("ResultCode", 0, "Message", "成功", "Data", Backend.obj(
                "Level", estimate < 60 ? "不及格" : estimate < 75 ? "及格" : estimate < 90 ? "良好" : "优秀",
                "RightCount", mine.right, "TestCount", mine.tests, "Rank", rank,
                "Avg", Math.round((float) testSum / count), "RightRank", rightRank,
                "AvgRight", Math.round((float) rateSum / count), "RightRate", mine.rate(),
                "EstimateScore", estimate)));
    }

    /**
     * Form SysClassId (the exam), username: the exam's courses (products with a typeAction: 1
     * player, 2 course page) and the user's estimate over the whole exam (GetRecommendCourseBean).
     */
    static String recommendCourse(Request request) {
        String examId = request.param("SysClassId");
        if (Store.find("exams", "id", examId) == null) {
            return Backend.json(Backend.obj("ResultCode", 1, "Message", "没有该考试"));
        }
        List<Object> courses = new ArrayList<>();
        for (Map<String, Object> product : Store.where("products", "examId", examId)) {
            if (product.get("typeAction") != null) {
                courses.add(Backend.obj("Title", product.get("name"), "Img", product.get("img"),
                        "TypeAction", product.get("typeAction"), "ProductsId", product.get("id")));
            }
        }
        Stat exam = new Stat(request.param("username"), null);
        for (Map<String, Object> subject : Store.where("subjects", "examId", examId)) {
            exam.add(request.param("username"), Store.text(subject, "id"));
        }
        int estimate = exam.estimate();
        return Backend.json(Backend.obj("ResultCode", 0, "Message", "成功", "Data", Backend.obj(
                "CourseDescription", "为你推荐" + courses.size() + "门课程",
                "EstimateDescription", "已答" + exam.tests + "题，预测得分" + estimate + "分",
                "CourseTips", estimate < 60 ? "基础薄弱，建议系统学习课程" : "查漏补缺，巩固提高",
                "CourseList", courses)));
    }

    /**
     * JSON {Data: {username, UnlockType, ApplicationID, IsLevel, ID}}: the chapters of subject ID,
     * with their sections as Children when IsLevel is 1; QuestionCount is "answered/total" of the
     * node's questions for the user (GetChapterCountNew).
     */
    static String sections(Request request) {
        String subjectId = request.jsonText("Data", "ID");
        if (Store.find("subjects", "id", subjectId) == null) {
            return Backend.json(Backend.obj("ResultCode", 1, "Message", "没有该科目"));
        }
        String username = request.jsonText("Data", "username");
        boolean withSections = "1".equals(request.jsonText("Data", "IsLevel"));
        List<Object> data = new ArrayList<>();
        for (Map<String, Object> chapter : Store.where("chapters", "subjectId", subjectId)) {
            Map<String, Object> node = node(chapter, subjectId, username, "chapterId");
            if (withSections) {
                List<Object> children = new ArrayList<>();
                for (Map<String, Object> section : Store.where("sections", "chapterId", chapter.get("id"))) {
                    children.add(node(section, chapter.get("id"), username, "sectionId"));
                }
                node.put("Children", children);
            }
            data.add(node);
        }
        return Backend.json(Backend.obj("ResultCode", 0, "Message", "成功", "Data", data));
    }

    private static Map<String, Object> node(Map<String, Object> record, Object parentId, String username, String field) {
        Set<String> answered = new HashSet<>();
        for (Map<String, Object> answer : Store.where("answers", "username", username)) {
            answered.add(Store.text(answer, "questionId"));
        }
        int total = 0, done = 0;
        for (Map<String, Object> question : Store.where("questions", field, record.get("id"))) {
            total++;
            done += answered.contains(Store.text(question, "id")) ? 1 : 0;
        }
        Object unlockWay = record.get("unlockWay");
        return Backend.obj("ID", record.get("id"), "ParentID", parentId, "Name", record.get("name"),
                "QuestionCount", done + "/" + total, "UnlockWay", unlockWay == null ? 0 : unlockWay);
    }

    /** A user's answers in some subjects: answers given, right ones, questions once right, questions there. */
    private static final class Stat {
        int tests, right, questions;
        final Set<String> rightQuestions = new HashSet<>();

        Stat(String username, String subjectId) {
            if (subjectId != null) {
                add(username, subjectId);
            }
        }

        void add(String username, String subjectId) {
            Set<String> ids = new HashSet<>();
            for (Map<String, Object> question : Store.where("questions", "subjectId", subjectId)) {
                ids.add(Store.text(question, "id"));
            }
            questions += ids.size();
            for (Map<String, Object> answer : Store.where("answers", "username", username)) {
                String questionId = Store.text(answer, "questionId");
                if (ids.contains(questionId)) {
                    tests++;
                    if (Boolean.TRUE.equals(answer.get("right"))) {
                        right++;
                        rightQuestions.add(questionId);
                    }
                }
            }
        }

        int rate() {
            return tests == 0 ? 0 : Math.round(100f * right / tests);
        }

        /** Share of the questions answered right at least once, out of 100. */
        int estimate() {
            return questions == 0 ? 0 : Math.round(100f * rightQuestions.size() / questions);
        }
    }
}
