package event;

/**
 * Posted by the bind screens when the location service, which a Bluetooth scan needs, is off.
 * code tells where it was found: 1 before a scan, 2 from the scan itself.
 */
public class LocationServiceEvent {
    private final int code;

    public LocationServiceEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
