package app.core;

/**
 * Marker contract; the contracts built on it add their own members.
 */
public interface ReportContract {
}
