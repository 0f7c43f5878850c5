package reactive.fuseable;

import io.reactivex.SingleSource;

/**
 * An interface representing a feature of the base classes.
 */
public interface SingleSourceProvider<T> {

    /**
     * Returns the basic reactive type the implementor represents.
     * @return the basic reactive type the implementor represents
     */
    SingleSource<T> source();
}
