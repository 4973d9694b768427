/*
 * Each live has an Id, a Title, StartTime as text and a LiveStatus; for example, LiveStatus 0
 * marks the live to join now.
 */
package cn.miteren.bean;

import java.util.List;

/**
 * The lives of a live course. LiveStatus 0 is on air now.
 */
public class PPLiveHomePageInfo {
    public int ResultCode;
    public String Message;
    public List<PPLiveHomePageData> Data;

    public static class PPLiveHomePageData {
        public String Id;
        public String Title;
        public String StartTime;
        public int LiveStatus;
    }
}
