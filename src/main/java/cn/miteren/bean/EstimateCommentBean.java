/*
 * A page of reviews, each with the reviewer's UserName and HeadPic, the text and its CreateTime.
 */
package cn.miteren.bean;

import java.util.List;

/**
 * One page of a course's reviews; ResultCode 0 when the page has reviews.
 */
public class EstimateCommentBean {
    public int ResultCode;
    public List<Data> Data;

    public static class Data {
        public String UserName;
        public String CommentContent;
        public String CreateTime;
        public String HeadPic;
    }
}
