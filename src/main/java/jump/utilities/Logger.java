/*
 * Writes tagged, time-stamped lines to the Android log, gated by a global switch that setActivated
 * flips; until it is switched on, every message is dropped. Each Section supplies its tag prefix
 * through toString, and the log type decides whether a line is printed. getExecutionInfo
 * separately finds the nearest calling frame that belongs to a jump class.
 */
package jump.utilities;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

import jump.conversion.core.JumpConversionPrivate;

public class Logger {

    private static boolean activated = false;
    /**
     * Shared by all log calls; the hour, minute and second are placed directly after the tag, as
     * in "[API]14:03:22: msg".
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");

    public enum Section {

        GENERAL(""),
        LIVECONSOLE("[CONVERSION][LIVECONSOLE]"),
        CONVERSION("[CONVERSION][CONVERSION]"),
        API("[API]"),
        METADATA("[CONVERSION][METADATASYNC]"),
        VARIABLE("[CONVERSION][VARIABLE]"),
        GOAL("[CONVERSION][GOAL]"),
        INSIGHTS("[INSIGHTS]"),
        Undefined("[NOTDEFINED]");
        private String tag;

        Section(String s) {
            tag = s;
        }

        public String toString() {
            return tag;
        }
    }

    public enum LogType {
        PUBLIC,
        DEBUG,
        INFO,
        WARN,
        ERROR
    }

    public Logger() {
    }

    /**
     * Returns "[File][method][line]" for the first stack frame whose class name contains jump and
     * whose file is not Logger.java, printing every class name it passes. It returns an empty
     * string when no frame matches or when reading a frame throws, such as a frame without a file
     * name.
     */
    public static String getExecutionInfo() {
        String execInfo = "";
        try {
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();

            for (StackTraceElement el : stackTrace) {
                Log.d(JumpConversionPrivate.TAG, "[CONVERSION] " + el.getClassName());
                if (el.getClassName().contains("jump") && !el.getFileName().equalsIgnoreCase("Logger.java")) {
                    execInfo = "[" + el.getFileName() + "][" + el.getMethodName() + "][" + el.getLineNumber() + "]";
                    break;
                }
            }
        } catch (Exception e) {
            Log.d(JumpConversionPrivate.TAG, "[CONVERSION] error " + e);
        }
        return execInfo;
    }


    public static void log(Section category, String msg, LogType logType) {
        if (activated) {
            // only PUBLIC messages are printed
            switch (logType.ordinal()) {
                case 0:
                    Log.d(JumpConversionPrivate.TAG, category.toString() + dateFormat.format(new Date())+ ": "+msg);
                    break;
                default:
                    break;
            }
        }
    }

    public static void setActivated(boolean activated) {
        Logger.activated = activated;
    }
}
