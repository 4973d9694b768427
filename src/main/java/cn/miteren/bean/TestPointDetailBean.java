/*
 * Built through the constructor from a filled TestPointDetailData.
 */
package cn.miteren.bean;

/**
 * The body of GetsRandomByChapterOrSection: {"Data": {...}}.
 */
public class TestPointDetailBean {
    public TestPointDetailData Data;

    public TestPointDetailBean(TestPointDetailData data) {
        Data = data;
    }

    public static class TestPointDetailData {
        /**
         * QuestionCount is how many random questions to take from SectionID for Username.
         */
        public int QuestionCount;
        public String SectionID;
        public String Username;
        /** With isReal 1: the year of the past papers asked for. */
        public int qyear;
        public int isReal;
    }
}
