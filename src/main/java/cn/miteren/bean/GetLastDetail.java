/*
 * Data is Serializable too, so the saved record can be written along with its wrapper.
 */
package cn.miteren.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * The user's unfinished record of a paper (PaperHistory/GetLastDetail); Data is null when there
 * is none. LastIndex is the question reached (1-based), Answers the saved answers by question ID.
 */
public class GetLastDetail implements Serializable {
    public int ResultCode;
    public String Message;
    public Data Data;

    public static class Data implements Serializable {
        /**
         * Counts from 1: LastIndex 3 is the third question, which is index 2 of a zero-based list.
         */
        public int LastIndex;
        public Map<String, String> Answers;
    }
}
