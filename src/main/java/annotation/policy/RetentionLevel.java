/*
 * Declares three retention levels, in order source, binary, runtime.
 */
package annotation.policy;

public enum RetentionLevel {

    SOURCE,

    BINARY,

    RUNTIME
}
