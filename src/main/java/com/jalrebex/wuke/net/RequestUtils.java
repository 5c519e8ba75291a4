/*
 * Sends GET and POST requests through one static AsyncHttpClient that all callers share, handing
 * each reply to the NetCallBack passed in.
 */
package com.jalrebex.wuke.net;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

/**
 * 网络请求：所有页面共用一个 AsyncHttpClient
 */
public class RequestUtils {

    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void ClientGet(String url, NetCallBack netCallBack) {
        client.get(url, netCallBack);
    }

    public static void ClientPost(String url, RequestParams params, NetCallBack netCallBack) {
        client.post(url, params, netCallBack);
    }
}
