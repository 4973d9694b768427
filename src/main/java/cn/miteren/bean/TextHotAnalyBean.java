/*
 * Each analysis has its ID, the author's Username, its Content and its CreateTime, and the same
 * shape answers both calls.
 */
package cn.miteren.bean;

import java.util.List;

/**
 * Users' analyses of a question (hot ones or one page of all).
 */
public class TextHotAnalyBean {
    public int ResultCode;
    public String Message;
    public List<Data> Data;

    public static class Data {
        public String ID;
        public String Username;
        public String Content;
        public String CreateTime;
    }
}
