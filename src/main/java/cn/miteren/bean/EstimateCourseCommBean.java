/*
 * One request shape serves both calls. Query names the course by FKID and ModuleId.
 */
package cn.miteren.bean;

/**
 * Request of a course's review summary or of one page of its reviews.
 */
public class EstimateCourseCommBean {
    public EstimateCourseCommData Data;

    public static class EstimateCourseCommData {
        public EstimateCourseCommQuery Query;
        public EstimateCourseCommPageInfo PageInfo;

        public static class EstimateCourseCommQuery {
            public String FKID;
            public int ModuleId;
        }

        /**
         * CurrentPage and PageSize together pick the page of reviews that is returned.
         */
        public static class EstimateCourseCommPageInfo {
            public int CurrentPage;
            public int PageSize;
        }
    }
}
