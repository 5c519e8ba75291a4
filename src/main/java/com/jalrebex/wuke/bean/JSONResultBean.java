/*
 * Holds a parsed server reply: getSuccess gives the status code, getMsg the message, and getData
 * the untyped payload map.
 */
package com.jalrebex.wuke.bean;

import java.util.Map;

/**
 * 接口返回的结果：{"success":1,"msg":"...","data":{"list":...}}
 * Gson 把 data 里的对象读成 LinkedTreeMap，数组读成 ArrayList，数字读成 Double。
 */
public class JSONResultBean {

    private int success;
    private String msg;
    private Map<String, Object> data;

    public int getSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public Map<String, Object> getData() {
        return data;
    }
}
