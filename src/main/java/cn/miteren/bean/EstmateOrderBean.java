/*
 * The order number and NeedMoney both come as strings inside Data, beside ResultCode and Message.
 */
package cn.miteren.bean;

/**
 * The answer to buying: the new order's number and the money it needs.
 */
public class EstmateOrderBean {
    public int ResultCode;
    public String Message;
    public Data Data;

    public class Data {
        public String OrderNumber;
        public String NeedMoney;
    }
}
