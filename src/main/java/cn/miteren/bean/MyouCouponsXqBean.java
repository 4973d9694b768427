/*
 * Data gives the title, two double amounts (YhMoney and YhLimit), the expiry time, the coupon
 * number and the class names.
 */
package cn.miteren.bean;

/**
 * One coupon's details.
 */
public class MyouCouponsXqBean {
    public int State;
    public String Message;
    public Data Data;

    public class Data {
        public String Title;
        public double YhMoney;
        public String ExpireTime;
        public double YhLimit;
        public String YhNumber;
        public String sysclassNames;
    }
}
