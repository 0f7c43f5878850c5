package reactive.fuseable;

/**
 * An interface representing a feature of the base classes.
 */
public interface PublisherSourceProvider<T> {

    /**
     * Returns the basic reactive type the implementor represents.
     * @return the basic reactive type the implementor represents
     */
    org.reactivestreams.Publisher<T> source();
}
