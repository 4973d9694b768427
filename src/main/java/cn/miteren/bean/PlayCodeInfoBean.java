/*
 * Each record links the watched lesson by ClassHoursId and carries UserUnique and VideoUnique
 * along with its Title.
 */
package cn.miteren.bean;

import java.util.List;

/**
 * The user's play records: the lessons watched, newest first.
 */
public class PlayCodeInfoBean {
    public int State;
    public String Message;
    public List<PlayCodeInfoData> Data;

    public static class PlayCodeInfoData {
        public String UserUnique;
        public String VideoUnique;
        public String Title;
        public String ClassHoursId;
    }
}
