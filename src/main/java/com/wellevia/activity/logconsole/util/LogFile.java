/*
 * Appends timestamped LogEntry lines to one text file in the app's cache directory through a
 * lazily created singleton. The file is chosen and created on the first write, reused after that,
 * and started over once it reaches 4 MB. Any exception or OutOfMemoryError during a write sets
 * writeFailed, after which every later write returns at once.
 */
package com.wellevia.activity.logconsole.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.wellevia.activity.logconsole.log.DebugLog;
import com.wellevia.activity.logconsole.model.LogEntry;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogFile {

    /**
     * Resolved once; the context passed to later writes is not consulted again for the path.
     */
    private File logFile;
    private boolean writeFailed;

    private static class LogFileHolder {
        private static final LogFile instance = new LogFile();
    }

    private LogFile() {
    }

    public static LogFile getInstance() {
        return LogFileHolder.instance;
    }

    private static String formatTime(long time) {
        // A new formatter per call, so concurrent writes share no SimpleDateFormat state.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(time));
    }


    /**
     * 获取日志储存路径
     *
     * @return 日志储存路径
     */
    private static String getLogDirectory(Context context) {
        File cacheDir = null;
        // External cache is used when storage is mounted or not removable and it reports a
        // non-empty path; otherwise the internal cache directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable()) {
            if (context.getExternalCacheDir() != null && !TextUtils.isEmpty(context.getExternalCacheDir().getPath())) {
                cacheDir = context.getExternalCacheDir();
            }
        }
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        return cacheDir.getPath();
    }

    public void write(Context context, LogEntry logEntry) {
        if (writeFailed) {
            Log.d("LogFileUtil", "printLogFile error return.");
            return;
        }

        try {
            if (logFile == null) {
                logFile = new File(getLogDirectory(context), "WpLogConsole_wellevia.txt");
                if (!logFile.exists()) {
                    logFile.createNewFile();
                }
            }

            if (logFile != null && logFile.exists()) {
                // start the file over once it reaches 4 MB
                boolean append = true;
                // 4 * 1024 * 1024 is 4,194,304 bytes; at or above that size the writer truncates,
                // leaving only this new line in the file.
                if (logFile.exists() && logFile.length() >= 4 * 1024 * 1024) {
                    append = false;
                }
                try (BufferedWriter bw = new BufferedWriter(new FileWriter(logFile, append))) {
                    bw.write(formatTime(System.currentTimeMillis()) + " : " + logEntry.toString());
                    bw.newLine();
                }
            }
        } catch (Exception e) {
            DebugLog.error(e.getMessage());
            writeFailed = true;
        } catch (OutOfMemoryError e) {
            DebugLog.error(e.getMessage());
            writeFailed = true;
        }
    }
}
