/*
 * Wraps a map so it can go into a Bundle as one Serializable extra; setMap keeps the caller's map
 * itself.
 */
package cn.miteren.utils;

import java.io.Serializable;
import java.util.Map;

/**
 * A map of answers (question position to answer) carried in a Bundle.
 */
public class SerializableMap implements Serializable {
    private Map<String, String> map;

    public Map<String, String> getMap() {
        return map;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }
}
