/*
 * Each course has the same fields as the recommended courses of StudySelfRecommendBean.
 */
package cn.miteren.bean;

import java.util.List;

/**
 * One page of the course centre (GetCourseList).
 */
public class SelectSelfCourseBean {
    public int ResultCode;
    public String Message;
    public List<StudySelfRecommendBean.Data.Recommend> Data;
}
