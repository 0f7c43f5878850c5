package reactive.fuseable;

/**
 * An interface representing a feature of the base classes.
 */
public interface FlowableSourceProvider {

    /**
     * Returns the basic reactive type the implementor represents.
     * @return the basic reactive type the implementor represents
     */
    io.reactivex.Flowable source();
}
