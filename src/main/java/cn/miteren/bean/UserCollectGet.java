/*
 * Requests wrap a UserCollectGetData through the constructor, and the same class reads the reply,
 * whose ResultCode field sits outside Data.
 */
package cn.miteren.bean;

/**
 * A question of a user: sent to ask, add or remove a collected question and to ask for the
 * analyses of a question; the answer's ResultCode is 0 for done (collected).
 */
public class UserCollectGet {
    public int ResultCode;
    public UserCollectGetData Data;

    public UserCollectGet(UserCollectGetData data) {
        Data = data;
    }

    public static class UserCollectGetData {
        public String QuestionID;
        public String Username;
    }
}
