/*
 * Mutable holder of one int code, written with setCode and read back with getCode; it is 0 until
 * set.
 */
package com.zenlanor.taobaoassistant.bean;

/**
 * EventBus event carrying a request code for MainActivity.
 */
public class MyPushInfo {

    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
