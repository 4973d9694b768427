/*
 * Public-field holder: State and Message, then Data with the first-buy flag and the mobile, ID
 * card and real name stored so far.
 */
package cn.miteren.bean;

/**
 * The user's signing of the secret-paper agreement: State 1 on success; IsFirstBuy while the user
 * has not signed, with the details stored so far.
 */
public class YaMiBuyInfoBean {
    public int State;
    public String Message;
    public Data Data;

    public static class Data {
        public boolean IsFirstBuy;
        public String Mobile;
        public String IDCard;
        public String RealName;
    }
}
