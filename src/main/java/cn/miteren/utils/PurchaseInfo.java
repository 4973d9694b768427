/*
 * One shared holder, sharedInfo, which screens read and write instead of passing these two flags
 * to each other.
 */
package cn.miteren.utils;

import java.io.Serializable;

/**
 * What the account completion screen asks of a buyer before a purchase: whether a password must
 * be given (passwordRequired 1) or may be left out (passwordOptional 1).
 */
public class PurchaseInfo implements Serializable {
    public static PurchaseInfo sharedInfo = new PurchaseInfo();

    public int passwordRequired;
    public int passwordOptional;
}
