/*
 * Both lists share LiveInfo, which gives each live its Id, Title and StartTime. StartTime is kept
 * as a string, so it must be parsed before times can be compared.
 */
package cn.miteren.bean;

import java.util.List;

/**
 * The live schedule: today's lives and the coming ones.
 */
public class LiveNewBean {
    public int ResultCode;
    public String Message;
    public LiveNewData Data;

    public static class LiveNewData {
        public List<LiveInfo> ToDayLive;
        public List<LiveInfo> RcentLive;
    }

    public static class LiveInfo {
        public String Id;
        public String Title;
        public String StartTime;
    }
}
