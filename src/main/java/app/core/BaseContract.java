/*
 * Marker interface that adds no members to CoreContract, only a narrower type name.
 */
package app.core;

public interface BaseContract extends CoreContract {

}
