/*
 * Data and its ScoreItems list are created along with the bean, so a caller fills the fields and
 * adds ScoreItem objects without any null check.
 */
package cn.miteren.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Request that adds a review: the course (FKID in module ModuleId), its text and one score per
 * score item.
 */
public class InsertEstimateBean {
    public InsertEstimateData Data = new InsertEstimateData();

    public static class InsertEstimateData {
        public String FKID;
        public int ModuleId;
        public String UserName;
        public String CommentContent;
        public List<ScoreItem> ScoreItems = new ArrayList<>();
    }

    public static class ScoreItem {
        public String ScoreItemID;
        public float Score;

        /**
         * Pairs the id of one score item with the score given to it, kept as a float.
         */
        public ScoreItem(String scoreItemId, float score) {
            ScoreItemID = scoreItemId;
            Score = score;
        }
    }
}
