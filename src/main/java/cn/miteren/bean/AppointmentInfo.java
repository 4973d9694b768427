/*
 * A generic reply shape: each caller reads whichever of ResultCode or State its endpoint fills,
 * plus Message, Data or Money.
 */
package cn.miteren.bean;

/**
 * The plain answer of many endpoints: a result code or state, a message, and sometimes data or a
 * balance.
 */
public class AppointmentInfo {
    public int ResultCode;
    public int State;
    public String Message;
    public String Data;
    public String Money;
}
