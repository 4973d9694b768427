/*
 * Keeps one shared CountdownTimerTask reference in a static field.
 */
package cn.miteren.FindPager;

/**
 * The reminder task last set up by the reminder switches.
 */
public class CountdownHolder {
    public static CountdownTimerTask task;
}
