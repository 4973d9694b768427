/*
 * Each message carries an Id, a title, its time, the text as MessContent, and IsRead for marking
 * unread ones.
 */
package cn.miteren.bean;

import java.util.List;

/**
 * The user's messages, newest first.
 */
public class MessageBean {
    public int State;
    public String Message;
    public List<Data> Data;

    public static class Data {
        public String Id;
        public String Title;
        public String CreateTime;
        public String MessContent;
        public boolean IsRead;
    }
}
