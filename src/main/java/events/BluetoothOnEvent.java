package events;

/**
 * Posted when the phone's Bluetooth has been switched on.
 */
public class BluetoothOnEvent {
}
