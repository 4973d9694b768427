/*
 * IsShow decides whether the banner appears, and Content and Progress fill it.
 */
package cn.miteren.bean;

/**
 * The upgrade-service banner of a subject: shown when IsShow, with its text and progress.
 */
public class StudyUpGradeBean {
    public int ResultCode;
    public String Message;
    public Data Data;

    public static class Data {
        public boolean IsShow;
        public String Content;
        public int Progress;
    }
}
