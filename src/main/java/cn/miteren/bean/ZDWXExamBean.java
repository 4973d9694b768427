/*
 * Data nests itself through Children, so one type serves both the categories and the exams under
 * them, at any depth.
 */
package cn.miteren.bean;

import java.util.List;

/**
 * The exam categories (Data) with their exams (Children).
 */
public class ZDWXExamBean {
    public int State;
    public String Message;
    public List<Data> Data;

    public static class Data {
        public String Id;
        public String ShortTitle;
        public String Ico;
        public List<Data> Children;
    }
}
