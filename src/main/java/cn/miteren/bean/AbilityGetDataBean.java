/*
 * A response envelope of ResultCode and Message around one Data record of the user's subject
 * statistics. Every statistic is a whole number except the text Level.
 */
package cn.miteren.bean;

/** The user's statistics in one subject, with ranks and averages over all users. */
public class AbilityGetDataBean {
    public int ResultCode;
    public String Message;
    public Data Data;

    public static class Data {
        public String Level;
        public int RightCount;
        public int TestCount;
        public int Rank;
        public int Avg;
        public int RightRank;
        public int AvgRight;
        public int RightRate;
        public int EstimateScore;
    }
}
