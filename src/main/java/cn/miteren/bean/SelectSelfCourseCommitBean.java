/*
 * Unlike the requests wrapped in Data, this body sends SpecialtyId and PageInfo at the top level.
 */
package cn.miteren.bean;

/**
 * The body of GetCourseList: the exam's courses, one page.
 */
public class SelectSelfCourseCommitBean {
    public String SpecialtyId;
    public PageInfo PageInfo;

    public static class PageInfo {
        public int PageIndex;
    }
}
