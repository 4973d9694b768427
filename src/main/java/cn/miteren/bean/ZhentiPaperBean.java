/*
 * Plain holder: ResultCode and Message, then Data with the banner height as a string and the list
 * of TestPaper entries.
 */
package cn.miteren.bean;

import java.util.List;

/**
 * The papers of a bought tag (TestPaper/GetTagPapers): its banner height and its papers.
 */
public class ZhentiPaperBean {
    public int ResultCode;
    public String Message;
    public Data Data;

    public static class Data {
        /** The banner height as text; BannerResizeRunnable parses it. */
        public String BannerHeight;
        public List<TestPaper> Papers;
    }
}
