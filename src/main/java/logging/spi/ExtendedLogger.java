/*
 * Adds to the SLF4J logger five numeric levels spaced by ten, and one log call that takes a
 * marker, a fqcn string, a level, arguments and a throwable.
 */
package logging.spi;

import org.slf4j.Marker;

public interface ExtendedLogger extends org.slf4j.Logger {
    int LEVEL_TRACE = 0;
    int LEVEL_DEBUG = 10;
    int LEVEL_INFO = 20;
    int LEVEL_WARN = 30;
    int LEVEL_ERROR = 40;

    void log(Marker marker, String fqcn, int level, String message, Object[] argArray, Throwable throwable);
}
