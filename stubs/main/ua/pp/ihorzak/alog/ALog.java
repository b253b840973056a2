// Stand-in for the ALog logging library (ua.pp.ihorzak:alog), which no registry serves:
// logs through android.util.Log under the configured tag, only when the configuration enables it.
package ua.pp.ihorzak.alog;

import android.util.Log;

public final class ALog {
    private static ALogConfiguration configuration = ALogConfiguration.builder().build();

    private ALog() {}

    public static void initialize(ALogConfiguration configuration) {
        ALog.configuration = configuration;
    }

    public static void v(String message, Object... args) { log(Log.VERBOSE, null, message, args); }

    public static void d() { log(Log.DEBUG, null, caller(), new Object[0]); }

    public static void d(String message, Object... args) { log(Log.DEBUG, null, message, args); }

    public static void i(String message, Object... args) { log(Log.INFO, null, message, args); }

    public static void e(String message, Object... args) { log(Log.ERROR, null, message, args); }

    public static void e(Throwable throwable, String message, Object... args) { log(Log.ERROR, throwable, message, args); }

    private static String caller() {
        StackTraceElement element = new Throwable().getStackTrace()[2];
        return element.getClassName() + "." + element.getMethodName();
    }

    private static void log(int priority, Throwable throwable, String message, Object[] args) {
        if (!configuration.enabled) return;
        // Arguments fill the message's format specifiers; extra ones are appended, as with a tag and a text.
        String text = message;
        if (args.length > 0) {
            text = message.contains("%") ? String.format(message, args) : message + " " + android.text.TextUtils.join(" ", args);
        }
        if (throwable != null) text += "\n" + Log.getStackTraceString(throwable);
        Log.println(priority, configuration.tag, text);
    }
}
