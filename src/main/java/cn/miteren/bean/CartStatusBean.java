/*
 * Wraps the cart-change result in Data, beside ResultCode and Message.
 */
package cn.miteren.bean;

/**
 * The answer to a cart change: the number of products in the cart and whether the product was
 * added (Status 1) or removed (Status 0).
 */
public class CartStatusBean {
    public int ResultCode;
    public String Message;
    public Data Data;

    public static class Data {
        public int Count;
        /**
         * For example, Status 1 after adding and 0 after removing, so one reply tells the caller
         * which way the toggle went.
         */
        public int Status;
    }
}
