/*
 * Data.HTML holds the whole protocol page as a single string.
 */
package cn.miteren.bean;

/**
 * Reply of GetProtocolHTML: ResultCode 0 on success, the protocol as HTML.
 */
public class RegisterProtocolBean {
    public int ResultCode;
    public Data Data;

    public static class Data {
        public String HTML;
    }
}
