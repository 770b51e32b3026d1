/*
 * Logs messages to Android logcat when the static enabled flag is set, and for warnings and errors
 * also appends a timestamped line to a per-day text file under the app's external files directory.
 * verbose, debug and info only reach logcat. warn and error reach logcat only when enabled, but
 * they always go through writeLog, which builds the line, picks the subdirectory, appends to the
 * day's file and then calls trimLogFiles to cap the number of files. All state is static and
 * shared by every caller.
 */
package com.prisavan.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 文件操作日志
 *
 */
public class FileLogger {
    /**
     * Gates logcat output only; the file writes in warn and error happen whether this is true or
     * false.
     */
    public static boolean enabled=false;

    private static int maxFiles = 5;

    private static String fileSuffix = ".txt";// 日志文件后缀名

    private static String logSubDir;// 日志路径

    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

    @SuppressLint({"SdCardPath", "SimpleDateFormat"})
    private static SimpleDateFormat timestampFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");

    /**
     * Description : 打印调试日志
     **/
    public static void verbose(String tag, String msg) {
        if (enabled) {

            // Both null and empty messages are replaced with a placeholder, so logcat never
            // receives an empty entry.
            Log.v(tag, (msg == null || TextUtils.isEmpty(msg)) ? "msg is null"
                    : msg);
        }

    }

    /**
     * Description : 打印调试日志
     **/
    public static void debug(String tag, String msg) {
        if (enabled) {

            Log.d(tag, (msg == null || TextUtils.isEmpty(msg)) ? "msg is null"
                    : msg);
        }
    }

    /**
     * Description : 打印调试日志
     **/
    public static void info(String tag, String msg) {
        if (enabled) {

            Log.i(tag, (msg == null || TextUtils.isEmpty(msg)) ? "msg is null"
                    : msg);
        }
    }

    /**
     * 方法功能：警告,统一  写到本地txt
     */
    public static void warn(String tag, String msg) {
        if (enabled) {
            if (TextUtils.isEmpty(msg)) {
                msg = "msg is null";
            }
            Log.w(tag, msg);
        }
        // When enabled is false, the placeholder step above is skipped, so a null msg is written
        // as the text "null" and an empty msg leaves the line ending after the tag.
        writeLog("warn的日志", tag, msg);
    }

    /**
     * 方法功能：ERROR,统一  写到本地txt
     */
    public static void error(String tag, String msg) {
        if(enabled) {
            if (TextUtils.isEmpty(msg)) {
                msg = "msg is null";
            }
            Log.e(tag, msg);
        }
        writeLog("error的日志", tag, msg);
    }


    /**
     * Description : 将log保存到文件
     * One thread at a time, because the two date formats above are shared and not thread-safe.
     **/
    private static synchronized void writeLog(String pre, String tag, String msg) {
        Date now = new Date();
        // The file name is the date as yyyyMMdd, so each day gets its own file and sorting names
        // as strings also sorts them by day, which trimLogFiles relies on.
        String logfileName = dateFormat.format(now);

        StringBuffer sb=new StringBuffer();
        // The line is the timestamp, the level label, the tag and the message separated by single
        // spaces, and newLine adds the platform line separator after it.
        sb.append(timestampFormat.format(now));
        sb.append(" ");
        sb.append(pre);
        sb.append(" ");
        sb.append(tag);
        sb.append(" ");
        sb.append(msg);

        String logdata =sb.toString();

        // 按项目选择日志子目录
        switch ("cn.bkw_builderstw") {
            case "com.prisavan_fire":
                logSubDir = "/firelog/";
                break;
            case "com.prisavan_junioraccountant":
                logSubDir = "/junioraccountantlog/";
                break;
            case "com.prisavan_security":
                logSubDir = "/securitylog/";
                break;
            case "com.prisavan_abuilding":
                logSubDir = "/abuildinglog/";
                break;
            case "com.prisavan_registaccountant":
                logSubDir = "/registaccountantlog/";
                break;
            case "com.prisavan_erjian":
                logSubDir = "/erjianlog/";
                break;
            case "com.prisavan_teacher":
                logSubDir = "/teacherlog/";
                break;
            case "com.prisavan_institute":
                logSubDir = "/institutelog/";
                break;
            case "com.prisavan_meconomist":
                logSubDir = "/meconomistlog/";
                break;
            case "com.prisavan_maccounting":
                logSubDir = "/maccountinglog/";
                break;
            case "com.prisavan_bank":
                logSubDir = "/banklog/";
                break;
            case "com.prisavan_futures":
                logSubDir = "/futureslog/";
                break;
            case "com.prisavan_bankrecruit":
                logSubDir = "/bankrecruitlog/";
                break;
            case "bcom.prisavan_health":
                logSubDir = "/healthlog/";
                break;
            case "cn.manufacturing_cost":
                logSubDir = "/costlog/";
                break;
            case "bkw_fire_control":
                logSubDir = "/controllog/";
                break;
            case "com.bkquestionbank_abuilding":
                logSubDir = "/bktkabuilding/";
                break;
            case "cn.bkw_cpa":
                logSubDir = "/bktkcpa/";
                break;
            case "cn.bkw_fire_control":
                logSubDir = "/bkcontrol/";
                break;
            case "com.prisavan_abuildingtfw":
                logSubDir = "/abuildingtfw/";
                break;
            case "com.cqwgquestionbank_firetfw":
                logSubDir = "/firetfw/";
                break;
            case "com.prisavan_registaccountanttfw":
                logSubDir = "/registaccountanttfw/";
                break;
            default:
                logSubDir = "/ytklog/";
                break;
        }
        String appDir = org.xutils.x.app().getExternalFilesDir("") + logSubDir;
        File root = new File(appDir);
        // If mkdirs fails, the FileWriter below throws, and the IOException is caught and printed,
        // so a failed write never reaches the caller.
        if (!root.exists()) {
            root.mkdirs();
        }
        File logfile = new File(appDir, logfileName + fileSuffix);
        // Append mode keeps earlier lines from the same day; the writer is opened and closed on
        // every call, also when a write fails.
        try (FileWriter fstream = new FileWriter(logfile, true);
             BufferedWriter out = new BufferedWriter(fstream)) {
            out.write(logdata);
            out.newLine();

        } catch (IOException e) {
            e.printStackTrace();
        }

        // Runs after the write, so the file just appended to counts toward the limit. It also runs
        // inside this synchronized method, its only caller, so two trims never overlap.
        trimLogFiles();

    }

    // trim old logs when file number > 15
    private static void trimLogFiles() {
        String appDir = org.xutils.x.app().getExternalFilesDir("") + logSubDir;
        File root = new File(appDir);
        if (root.isDirectory()) {
            File files[] = root.listFiles();
            List<String> filenames = new ArrayList<String>();
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    String filename = files[i].getName();
                    // Only names ending in the .txt suffix are counted; other files in the
                    // directory are neither counted nor deleted.
                    if (filename == null || filename.length() <= 0
                            || !filename.endsWith(fileSuffix))
                        continue;
                    filenames.add(filename);
                }
            }

            if (filenames.size() > 0) {
                // sort filenames
                Collections.sort(filenames);
                // Deletes all but the 15 last names in sorted order. With 18 log files, size minus
                // 15 is 3, so indices 0 to 2, the three earliest days, are removed; with 15 or
                // fewer, the bound is zero or negative and nothing is deleted.
                for (int i = 0; i < filenames.size() - 15; i++) {
                    String filename = filenames.get(i);
                    File f = new File(root, filename);
                    // The result of delete is ignored, so a file that cannot be removed stays and
                    // is counted again on the next write.
                    f.delete();
                }
            }
        }
    }


}
