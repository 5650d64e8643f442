/*
 * Logging sink with three severity levels: plain log, error and warning.
 */
package com.telnodex.zyadaggregate;

public interface ZYAGLogger {
    void log(String logMessage);

    void error(String logMessage);

    void warning(String logMessage);
}
