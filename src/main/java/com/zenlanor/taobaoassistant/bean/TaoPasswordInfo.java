/*
 * Holds one token string with a getter and no setter; it is null on a freshly constructed
 * instance.
 */
package com.zenlanor.taobaoassistant.bean;

/**
 * The share token (淘口令) returned by the convert request.
 */
public class TaoPasswordInfo {

    private String token;

    public String getToken() {
        return token;
    }
}
