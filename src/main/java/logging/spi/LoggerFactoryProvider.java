/*
 * Supplies an SLF4J logger factory and a related class string.
 */
package logging.spi;

public interface LoggerFactoryProvider {
    org.slf4j.ILoggerFactory getLoggerFactory();

    String getLoggerFactoryClassStr();
}
