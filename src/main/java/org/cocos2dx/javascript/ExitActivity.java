/*
 * Holds a static Activity reference and, when finishApp is called, finishes that activity and
 * kills the process on the main thread. setCurrentActivity must run first, or finishApp only logs
 * and returns.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

public class ExitActivity {
    private static Activity currentActivity;

    // 结束当前 Activity 并终止进程
    private static void doExit() {
        System.out.println("[Cocos creator] 原生退出游戏方法1");
        if (currentActivity == null) return;
        System.out.println("[Cocos creator] 原生退出游戏方法2");

        Log.d("ExitActivity", "开始执行退出流程");
        System.out.println("[Cocos creator] 原生退出游戏方法3");
        // 结束 Activity，然后终止应用进程
        currentActivity.finish();
        System.out.println("[Cocos creator] 原生退出游戏方法4");
        // Runs after finish() so that the activity's finish is requested before the process is
        // killed.
        Process.killProcess(Process.myPid());
        System.out.println("[Cocos creator] 原生退出游戏方法5");
        System.exit(0);
        System.out.println("[Cocos creator] 原生退出游戏方法6");
    }

    public static void finishApp() {
        // 确保 currentActivity 已经被设置
        if (currentActivity == null) {
            Log.d("ExitActivity", "currentActivity为空，无法退出");
            return;
        }

        // 调用 doExit 方法，确保在 UI 线程中执行
        if (Looper.getMainLooper() != Looper.myLooper()) {
            currentActivity.runOnUiThread(() -> doExit());
        } else {
            doExit();
        }
    }

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }
}
