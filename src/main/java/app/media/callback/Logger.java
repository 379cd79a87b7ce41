/*
 * Logging contract whose many named methods each take a message plus varargs extra values;
 * NullLogger implements every one as a no-op. Because of that, code holding a Logger can be
 * silenced by swapping in NullLogger, with no null checks needed.
 */
package app.media.callback;

public interface Logger {
     /**
      * Nothing here fixes whether message1 values are format arguments or are appended; that is
      * left to each implementation.
      */
     void logWarn(String message, Object... message1);

     void logError(String message, Object... message1);

     void logDebug(String message, Object... message1);

     void logVerbose(String message, Object... message1);

     void logInfo(String message, Object... message1);

     void logNotice(String message, Object... message1);

     void logFatal(String message, Object... message1);

     void logRecord(String message, Object... message1);

     void logStatus(String message, Object... message1);

     void logTrace(String message, Object... message1);

     void logAlert(String message, Object... message1);

     void logException(String message, Object... message1);

     void logBuffer(String message, Object... message1);

     void logEvent(String message, Object... message1);

     void logHandled(String message, Object... message1);

     void logPost(String message, Object... message1);

     void logSummary(String message, Object... message1);

     void logTiming(String message, Object... message1);

     void logValidation(String message, Object... message1);

     void logWrite(String message, Object... message1);

     void logFlush(String message, Object... message1);

     void logZone(String message, Object... message1);

     void logZoneAll(String message, Object... message1);
}
