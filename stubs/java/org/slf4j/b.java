// Stand-in for the marker factory (IMarkerFactory) of the org.slf4j logging API, under the obfuscated name the project's logging/spi
// interfaces use. The project only names the type (no members are called), so it stays an empty marker interface.
package org.slf4j;

/** the marker factory (IMarkerFactory); a type name only. */
public interface b {
}
