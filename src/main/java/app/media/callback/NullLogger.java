/*
 * Implements every Logger method with an empty body, so all messages and arguments are ignored. It
 * holds no state, so a single instance can serve any number of callers. The varargs array is still
 * built at each call site before the call does nothing.
 */
package app.media.callback;

/**
 * Logger that discards every message.
 */
public class NullLogger implements Logger {
    /**
     * Warnings are discarded: nothing is written and no exception is raised.
     */
    @Override
    public void logWarn(String message, Object... message1) {

    }

    @Override
    public void logError(String message, Object... message1) {

    }

    @Override
    public void logDebug(String message, Object... message1) {

    }

    @Override
    public void logVerbose(String message, Object... message1) {

    }

    @Override
    public void logInfo(String message, Object... message1) {

    }

    @Override
    public void logNotice(String message, Object... message1) {

    }

    @Override
    public void logFatal(String message, Object... message1) {

    }

    @Override
    public void logRecord(String message, Object... message1) {

    }

    @Override
    public void logStatus(String message, Object... message1) {

    }

    @Override
    public void logTrace(String message, Object... message1) {

    }

    @Override
    public void logAlert(String message, Object... message1) {

    }

    /**
     * Exception-level messages are dropped as well, so a caller that relies on this for error
     * reporting sees nothing.
     */
    @Override
    public void logException(String message, Object... message1) {

    }

    @Override
    public void logBuffer(String message, Object... message1) {

    }

    @Override
    public void logEvent(String message, Object... message1) {

    }

    @Override
    public void logHandled(String message, Object... message1) {

    }

    @Override
    public void logPost(String message, Object... message1) {

    }

    @Override
    public void logSummary(String message, Object... message1) {

    }

    @Override
    public void logTiming(String message, Object... message1) {

    }

    @Override
    public void logValidation(String message, Object... message1) {

    }

    @Override
    public void logWrite(String message, Object... message1) {

    }

    /**
     * This class buffers nothing, so this call has no effect either.
     */
    @Override
    public void logFlush(String message, Object... message1) {

    }

    @Override
    public void logZone(String message, Object... message1) {

    }

    /**
     * This is the last Logger method; a new abstract method added to Logger needs another empty
     * override here, or this class no longer compiles.
     */
    @Override
    public void logZoneAll(String message, Object... message1) {

    }
}
