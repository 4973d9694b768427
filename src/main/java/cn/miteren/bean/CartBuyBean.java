/*
 * Lists the cart's products by id and title, with Price as a double, under a State and a Message.
 */
package cn.miteren.bean;

import java.util.List;

/**
 * The products in the user's cart.
 */
public class CartBuyBean {
    public int State;
    public String Message;
    public List<Data> Data;

    public static class Data {
        public String ProductId;
        public String ProductTitle;
        public double Price;
    }
}
