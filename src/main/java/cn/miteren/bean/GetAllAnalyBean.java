/*
 * The request body is built bottom-up. Fill a page info and a query, pass them to
 * GetAllAnalyData's constructor, then wrap that in GetAllAnalyBean.
 */
package cn.miteren.bean;

/**
 * Asks for one page of the users' analyses of a question.
 */
public class GetAllAnalyBean {
    public GetAllAnalyData Data;

    public GetAllAnalyBean(GetAllAnalyData data) {
        Data = data;
    }

    public static class GetAllAnalyData {
        public GetAllAnalyPageInfo PageInfo;
        public GetAllAnalyQuery Query;

        public GetAllAnalyData(GetAllAnalyPageInfo pageInfo, GetAllAnalyQuery query) {
            PageInfo = pageInfo;
            Query = query;
        }

        public static class GetAllAnalyPageInfo {
            /**
             * Together these pick which slice of the analyses comes back.
             */
            public int CurrentPage;
            public int PageSize;
        }

        public static class GetAllAnalyQuery {
            /**
             * The question whose analyses are listed, and the name of the user asking.
             */
            public String QuestionID;
            public String username;
        }
    }
}
