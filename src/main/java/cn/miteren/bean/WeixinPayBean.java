/*
 * Carries State and Message beside Data, whose six fields all arrive as strings, timestamp
 * included.
 */
package cn.miteren.bean;

/**
 * The server's WeChat prepay answer, the fields of a PayReq.
 */
public class WeixinPayBean {
    public int State;
    public String Message;
    public Data Data;

    /**
     * Data is a non-static inner class, so every instance is tied to an outer WeixinPayBean.
     */
    public class Data {
        public String appid;
        public String partnerid;
        public String prepayid;
        public String noncestr;
        public String timestamp;
        public String sign;
    }
}
