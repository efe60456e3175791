/*
 * Sends app logs to two sinks: the common util Logger and the Bugly crash-report library. Warning,
 * debug and info messages go only to BuglyLog, while logMessage goes only to the common logger.
 * logException writes a flattened stack trace to both and also posts the throwable as a caught
 * exception. reportHttpError wraps a request and response summary in an exception so it can be
 * posted the same way.
 */
package com.norletia.base.util;

import com.norletia.common.api.exception.ResultException;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

import okhttp3.Request;
import okhttp3.Response;

public class Logger {
    public static final String CROP_TAG = "CROP";
    public static final String SYNC_TAG = "SYNC";


    public static void logWarning(String tag, String str) {
        BuglyLog.w(tag, str);
    }

    public static void logMessage(String tag, Object... args) {
        org.norletia.common.util.util.Logger.e(tag, args);
    }

    public static void logException(String tag, Throwable throwable) {
        // A null throwable is ignored, so nothing is logged or reported.
        if (throwable != null) {

            String message = stackTraceToString(throwable);
            org.norletia.common.util.util.Logger.e(tag, message);
            BuglyLog.e(tag, message);
            CrashReport.postCatchedException(throwable);
        }
    }

    public static void logDebug(String tag, String str) {
        BuglyLog.d(tag, str);
    }

    public static void logInfo(String tag, String str) {
        BuglyLog.i(tag, str);
    }

    public static void reportHttpError(Request request, Response response) {
        // Tab-separated summary of the request URL, the status code and the response's toString.
        String info = "req url \t" + request.url() + "\t" + " resp code\t" + response.code() + "\t message\t" + response.toString();
        CrashReport.postCatchedException(new HttpErrorException(info));
        org.norletia.common.util.util.Logger.e("HTTP", "NetError: ", info);

    }

    /**
     * Exists so an HTTP failure, which carries no throwable of its own, can be posted to the crash
     * reporter as one.
     */
    static class HttpErrorException extends Exception {
        public HttpErrorException(String message) {
            super(message);
        }
    }


    /**
     * 输出一个异常及其所有 cause 的堆栈信息；ResultException 只返回其 toString()
     */
    public static String stackTraceToString(Throwable e) {
        // A ResultException is reduced to its toString, with no stack frames.
        if (e instanceof ResultException) {
            return e.toString();
        }

        StringBuffer errorMsg = new StringBuffer();

        final Writer result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        e.printStackTrace(printWriter);
        // printStackTrace already prints the "Caused by" chain, and this loop then prints each
        // cause's full trace again, so an exception with one cause yields its own trace followed
        // by the cause's trace a second time.
        Throwable cause = e.getCause();

        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        // Closing flushes the PrintWriter, so the StringWriter holds all the text before it is
        // read.
        printWriter.close();
        String body = result.toString();
        errorMsg.append(body);
        return errorMsg.toString();
    }
}
