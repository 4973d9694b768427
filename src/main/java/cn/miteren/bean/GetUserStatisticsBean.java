/*
 * One entry per subject, with its estimated score, right rate, and the right and tested counts,
 * all as ints.
 */
package cn.miteren.bean;

import java.util.List;

/** The user's statistics per subject of an exam. */
public class GetUserStatisticsBean {
    public int ResultCode;
    public String Message;
    public List<Data> Data;

    public static class Data {
        public String SubjectID;
        public String SubjectName;
        public int EstimateScore;
        public int RightRate;
        public int RightCount;
        public int TestCount;
    }
}
