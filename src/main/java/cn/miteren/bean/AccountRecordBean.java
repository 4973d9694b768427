/*
 * A State and Message envelope whose Data holds the record list. Money and CreateTime are kept as
 * strings, not as parsed numbers or dates.
 */
package cn.miteren.bean;

import java.util.List;

/**
 * One page of the user's account records (recharges and payments).
 */
public class AccountRecordBean {
    public int State;
    public String Message;
    public Data Data;

    public static class Data {
        public List<Record> AccountRecordList;
    }

    public static class Record {
        public String Title;
        public String Money;
        public String CreateTime;
    }
}
