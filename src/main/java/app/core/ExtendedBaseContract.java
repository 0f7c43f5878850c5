/*
 * Marker interface that adds no members, inheriting everything through BaseContract from
 * CoreContract.
 */
package app.core;

public interface ExtendedBaseContract extends BaseContract {

}
