/*
 * Marker interface that adds no members to ReportContract, serving only as a distinct type.
 */
package app.core;

public interface ExtendedReportContract extends ReportContract {
}
