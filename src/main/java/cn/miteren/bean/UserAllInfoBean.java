/*
 * Of the details, only TotalMoney, a double, is kept.
 */
package cn.miteren.bean;

/**
 * The user's details; the pay screen reads the study-coin balance.
 */
public class UserAllInfoBean {
    public int State;
    public String Message;
    public Data Data;

    public class Data {
        public double TotalMoney;
    }
}
