package reactive.fuseable;

/**
 * Provides a Flowable view of the implementor.
 */
public interface FlowableFuseable<T> {

    /**
     * Provides access to a source Flowable.
     * @return the output/source side as a Flowable
     */
    io.reactivex.Flowable<T> fuseToFlowable();
}
