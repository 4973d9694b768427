/*
 * Wraps one data object holding username, tag, subject, exam and item ids.
 */
package cn.miteren.bean;

public class TestDetailInfoBean {
    public TestDetailID data;

    public static class TestDetailID{
        public String username;
        public String TagID;
        public String SubjectID;
        public String ExamID;
        public String id;
    }
}
