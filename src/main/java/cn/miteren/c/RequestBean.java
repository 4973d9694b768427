/*
 * Generic wrapper: a caller sets the payload through setData, then ToJSONSerialize turns the whole
 * wrapper into the JSON text that is sent.
 */
package cn.miteren.c;

import com.google.gson.Gson;

/**
 * Base of a request bean whose payload goes out as {"Data": {...}}.
 */
public class RequestBean<T> {
    /**
     * Spelled with a capital D because Gson writes the field name as the key, which gives the
     * "Data" key.
     */
    private T Data;

    public RequestBean() {
    }

    public void setData(T data) {
        Data = data;
    }

    /**
     * The bean as the JSON request body, with the exact field names and without null fields.
     */
    public String ToJSONSerialize() {
        return new Gson().toJson(this);
    }
}
