package trace;

/**
 * What the connected thermometer reported: its firmware version and the hardware type worked out
 * from it (1-3 and 6 thermometer generations, 4 forehead thermometer, 5, 10 and 11 dopplers,
 * 12 and 13 strip boxes).
 */
public class DeviceState {

    public static String firmwareVersion;
    public static int hardwareType;
    public static int hardwareVersion;
}
