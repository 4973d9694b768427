/*
 * Returns a lesson's notes, each as Content with its CreateTime, under ResultCode and Message.
 */
package cn.miteren.bean;

import java.util.List;

/**
 * The user's notes on one lesson, oldest first.
 */
public class ClassHoursNoteBean {
    public int ResultCode;
    public String Message;
    public List<NoteData> Data;

    public static class NoteData {
        public String Content;
        public String CreateTime;
    }
}
