/*
 * Carries only ResultCode and Message, and the follow state is read from ResultCode.
 */
package cn.miteren.bean;

/**
 * Whether the user follows a lesson: ResultCode 0 followed.
 */
public class ConCern {
    public int ResultCode;
    public String Message;
}
