package event;

/**
 * Posted when a thermometer scan has stopped, so a screen that still waits for a device can ask
 * for a new scan.
 */
public class ScanStateEvent {
}
