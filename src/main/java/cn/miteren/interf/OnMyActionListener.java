/*
 * The meaning of each state code is set by whoever calls it.
 */
package cn.miteren.interf;

/**
 * Hears each new state of a live broadcast (LivePlayerView).
 */
public interface OnMyActionListener {
    void changState(int state);
}
