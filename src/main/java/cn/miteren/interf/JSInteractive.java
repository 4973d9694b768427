/*
 * Callback through which a script bridge passes an integer from page script to native code.
 */
package cn.miteren.interf;

public interface JSInteractive {
    void jSInteractive(int position);
}
