package logging.spi;

/**
 * Supplies the marker factory together with its class name as a string.
 */
public interface MarkerFactoryProvider {
    org.slf4j.b getMarkerFactory();

    String getMarkerFactoryClassStr();
}
