package reactive.fuseable;

import io.reactivex.q0_2;

/**
 * An interface representing a feature of the base classes.
 */
public interface ObservableSourceProvider<T> {

    /**
     * Returns the basic reactive type the implementor represents.
     * @return the basic reactive type the implementor represents
     */
    q0_2<T> source();
}
