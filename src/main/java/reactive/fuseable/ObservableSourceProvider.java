package reactive.fuseable;

import io.reactivex.ObservableSource;

/**
 * An interface representing a feature of the base classes.
 */
public interface ObservableSourceProvider<T> {

    /**
     * Returns the basic reactive type the implementor represents.
     * @return the basic reactive type the implementor represents
     */
    ObservableSource<T> source();
}
