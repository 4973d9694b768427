/*
 * One Point type serves three replies: a single point in the outer bean, a list in PointList, and
 * per-tag chapter counts in TagPoints through SaveInvolve.
 */
package cn.miteren.bean;

import java.util.List;

/**
 * An exam point (Question/GetTestPointDetail): a chapter or section with its content and question
 * count. The high-frequency points (Question/GetHighFrequency) come as a list of the same points.
 */
public class TestPointInfoBean {
    public int ResultCode;
    public String Message;
    public Point Data;

    public static class Point {
        public String ID;
        public String Name;
        public String Content;
        public int QuestionCount;
        /** How often the point is asked in the papers (high-frequency points only). */
        public int Frequency;
    }

    /**
     * Has the same fields as the outer bean, but Data is a list of Point, which fits the
     * high-frequency reply.
     */
    public static class PointList {
        public int ResultCode;
        public String Message;
        public List<Point> Data;
    }

    /** The exam points of a bought tag with the user's counts (Question/GetTagPoints). */
    public static class TagPoints {
        public int ResultCode;
        public String Message;
        public List<SaveInvolve> Data;
    }
}
