/*
 * Data holds the user's score and the number of right answers, and both levels are Serializable.
 */
package cn.miteren.bean;

import java.io.Serializable;

/**
 * The backend's score of a submitted paper.
 */
public class GetResultInfo implements Serializable {
    public int ResultCode;
    public String Message;
    public Data Data;

    public static class Data implements Serializable {
        public int UserScore;
        public int RightCount;
    }
}
