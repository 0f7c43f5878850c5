/*
 * Marker interface with no members of its own, a second direct subtype of BaseContract.
 */
package app.core;

public interface ExtendedContract extends BaseContract {

}
