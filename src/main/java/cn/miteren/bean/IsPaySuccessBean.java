/*
 * Carries only State and Message, and payment is judged from State.
 */
package cn.miteren.bean;

/**
 * The answer to the order-status query: State 1 when the order is paid.
 */
public class IsPaySuccessBean {
    public int State;
    public String Message;
}
