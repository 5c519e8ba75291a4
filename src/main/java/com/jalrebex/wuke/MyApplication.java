/*
 * Application subclass that starts JPush with debug logging off and records the main thread's
 * Handler and thread id when the process starts, exposing both statically. It also keeps one
 * lazily made LoginUtils and a list of activities that can be finished together. Those live on the
 * instance, so callers reach them through getInstance() once onCreate has run.
 */
package com.jalrebex.wuke;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;

import cn.jpush.android.api.JPushInterface;

import com.jalrebex.wuke.utils.LoginUtils;

import java.util.LinkedList;
import java.util.List;

public class MyApplication extends Application {
    private static MyApplication instance;
    private static final String TAG = "JPush";
    private static Handler mMainThreadHandler = null;
    private static int mMainThreadId;

    /**
     * Returns the object stored by onCreate. A call made before onCreate gets a newly constructed
     * object instead.
     */
    public static MyApplication getInstance() {
        if (instance == null) {
            instance = new MyApplication();
        }
        return instance;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        JPushInterface.setDebugMode(false);// 关闭 JPush 调试日志
        JPushInterface.init(this);     		// 初始化 JPush
        // Handler() with no Looper argument binds to the calling thread's looper, here the main
        // thread, so getMainHandler posts to the UI thread. It stays null until this line runs.
        mMainThreadHandler = new Handler();
        mMainThreadId = android.os.Process.myTid();
    }
    private LoginUtils loginUtils;

    public LoginUtils getLoginUtils() {
        if (loginUtils == null) {
            loginUtils = new LoginUtils();
        }
        return loginUtils;
    }

    private List<Activity> activityTempList = new LinkedList<Activity>();

    public void addTempActivity(Activity activity) {
        activityTempList.add(activity);
    }

    /**
     * Finishes each registered activity, then empties the list so finished activities are neither
     * held nor finished again.
     */
    public void exitTempActivity() {
        for (Activity activity : activityTempList) {
            activity.finish();
        }
        activityTempList.clear();
    }

    public List<Activity> getTempActivityList() {
        return activityTempList;
    }

    //获取主线程的Handler
    public static Handler getMainHandler() {
        return mMainThreadHandler;
    }

    //获取主线程的线程id
    public static int getMainThreadId() {
        return mMainThreadId;
    }

}
