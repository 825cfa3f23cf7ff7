/*
 * Plain public fields that DialogCallback fills through Gson; data is left null when the reply has
 * no data member.
 */
package com.zenlanor.taobaoassistant.callback;

/**
 * The server's reply envelope {"code":0,"msg":"...","data":...}; code 0 means success.
 */
public class LzyResponse<T> {
    public int code;
    public String msg;
    public T data;
}
