/*
 * Each entry names a chapter and section by name, not by id, with Count wrong questions in it.
 */
package cn.miteren.bean;

import java.util.List;

/**
 * The chapters and sections of the questions answered wrong in a practice, with their counts.
 */
public class GetSectionAndChapter {
    public int ResultCode;
    public String Message;
    public List<Data> Data;

    public static class Data {
        public String ChapterName;
        public String SectionName;
        public int Count;
    }
}
