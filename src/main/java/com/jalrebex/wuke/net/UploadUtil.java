/*
 * Posts a local file as a multipart form field named picture to a given URL, using a new async
 * HTTP client per call; one variant also adds a user_id field. Both methods first check that the
 * file exists and is non-empty. Otherwise they toast a missing-file message and send nothing, so
 * the handler gets no callback at all.
 */
package com.jalrebex.wuke.net;

import android.content.Context;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;

public class UploadUtil {
    private static String uploadgramsname = "picture";
    private static String uploadUserID = "user_id";

    public static void uploadFile(Context mContext, String filePath, String requesturl, NetCallBack mNetCallBack) throws Exception {
        File file = new File(filePath);
        if (file.exists() && file.length() > 0) {
            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            params.put(uploadgramsname, file);
            // The NetCallBack here drives the loading dialog and JSON parsing. The user-id variant
            // takes any response handler, so its caller parses the reply itself.
            client.post(requesturl, params, mNetCallBack);
        } else {
            Toast.makeText(mContext, "文件不存在", Toast.LENGTH_LONG).show();
        }

    }

    //带着用户id的上传
    public static void uploadByUserid(Context mContext, String filePath, String requesturl, String userid, AsyncHttpResponseHandler mAsync) throws Exception {
        File file = new File(filePath);
        if (file.exists() && file.length() > 0) {
            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            params.put(uploadUserID, userid);
            params.put(uploadgramsname, file);
            client.post(requesturl, params, mAsync);
        } else {
            Toast.makeText(mContext, "文件不存在", Toast.LENGTH_LONG).show();
        }
    }


}
