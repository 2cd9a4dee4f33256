/*
 * Wraps android.util.Log with a fixed tag. forTag builds a new logger on each call, and each
 * method passes its message to the matching Log level.
 */
package logging;

import android.util.Log;

public class AppLogger {
    private final String tag;

    private AppLogger(String tag) {
        this.tag = tag;
    }

    public static AppLogger forTag(String tag) {
        return new AppLogger(tag);
    }

    public void debug(String message) {
        Log.d(tag, message);
    }

    public void warn(String message) {
        Log.w(tag, message);
    }

    public void error(String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
