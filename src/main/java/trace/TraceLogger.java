package trace;

import com.jalnolor.shecare.log.Logger;

/**
 * The app log under the name the BLE device tracing uses.
 */
public class TraceLogger extends Logger {
}
