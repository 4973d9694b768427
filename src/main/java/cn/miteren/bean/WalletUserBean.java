/*
 * Public-field holder with no logic: State and Message, then Data with the balance kept as text
 * and the coupon count as an int.
 */
package cn.miteren.bean;

/**
 * Reply of user.ashx t=getdetail: the user's balance and coupon count.
 */
public class WalletUserBean {
    public int State;
    public String Message;
    public Data Data;

    public static class Data {
        public String TotalMoney;
        public int YHCardCount;
    }
}
