/*
 * Checks whether a process with a given name is currently running. It compares the name exactly
 * against each running process reported by ActivityManager.
 */
package com.sylato.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.Iterator;
import java.util.List;

public class ProcessUtil {
    private static final String getLogInfo(String extraInfo){

        // Frame 0 is this method and frame 1 its caller, so index 2 reports the location of the
        // caller's caller.
        StackTraceElement stackTraceElement = new Exception().getStackTrace()[2];
        return String.format("File:%s, Function:%s, Line:%d, ThreadId:%d, %s"
                ,stackTraceElement.getFileName()
                ,stackTraceElement.getMethodName()
                ,stackTraceElement.getLineNumber()
                ,Thread.currentThread().getId()
                ,extraInfo);

    };
    //检查程序是否运行
    public static boolean isServiceRunning(Context context,String serviceName) {

        // A null name also returns false here: "".equals(null) is false, so the null test is
        // reached before anything is dereferenced.
        if("".equals(serviceName) || serviceName == null) return false;
        ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procs = myManager.getRunningAppProcesses();

        if(procs != null){
            Iterator<ActivityManager.RunningAppProcessInfo> processInfoIterator = procs.iterator();
            while(processInfoIterator.hasNext()){
                if(processInfoIterator.next().processName.equals(serviceName)){
                    return true;
                }
            }
        }

        return false;
    }
}
