/*
 * The list's order carries meaning: a course with four score items yields five entries, with the
 * overall score first.
 */
package cn.miteren.bean;

import java.util.List;

/**
 * A course's average scores: item 0 is the overall score, the others one per score item.
 */
public class EstimateStarDataBean {
    public List<Data> Data;

    public static class Data {
        public String ScoreItemName;
        public String ScoreItemID;
        public float AvgScore;
        public int RemarkCount;
        public String RemarkName;
    }
}
