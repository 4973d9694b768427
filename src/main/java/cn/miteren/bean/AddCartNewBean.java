/*
 * Serialized to JSON by CustomOrderAdapter, which sends Action 0 for an id already in the cart.
 */
package cn.miteren.bean;

/**
 * The body of ProductsCarts: Action 1 puts the products in the user's cart.
 */
public class AddCartNewBean {
    public int Action;
    public String[] ProductsIds;
    public String username;
}
