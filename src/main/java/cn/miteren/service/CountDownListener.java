/*
 * The callback carries no data, so listeners ask the service for the time left and its status.
 */
package cn.miteren.service;

/**
 * Hears a running CountDownTimerService: once a second and once more when it reaches zero.
 */
public interface CountDownListener {
    void onTick();
}
