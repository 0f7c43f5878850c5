/*
 * Supplies an SLF4J marker factory and a related class string.
 */
package logging.spi;

public interface MarkerFactoryProvider {
    org.slf4j.IMarkerFactory getMarkerFactory();

    String getMarkerFactoryClassStr();
}
