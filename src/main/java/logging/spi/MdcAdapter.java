/*
 * Holds diagnostic context as string pairs: per-key put, get and remove, plus clear and whole-map
 * set and read.
 */
package logging.spi;

import java.util.Map;

public interface MdcAdapter {
    void put(String key, String val);

    String get(String key);

    void remove(String key);

    void clear();

    void setContextMap(Map<String, String> contextMap);

    Map<String, String> getCopyOfContextMap();
}
