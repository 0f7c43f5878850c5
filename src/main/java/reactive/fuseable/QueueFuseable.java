package reactive.fuseable;

/**
 * Interface extending {@link BasicQueue} and adding a negotiation method.
 */
public interface QueueFuseable<T> extends BasicQueue<T> {

    /**
     * QUEUE_ANY is QUEUE_SYNC | QUEUE_ASYNC, and QUEUE_BOUNDARY is a separate bit that can be
     * combined with them.
     */
    int QUEUE_NONE = 0;
    int QUEUE_SYNC = 1;
    int QUEUE_ASYNC = 2;
    int QUEUE_ANY = 3;
    int QUEUE_BOUNDARY = 4;

    /**
     * Requests a fusion mode.
     * @param mode the requested fusion mode
     * @return the established fusion mode
     */
    int requestFusion(int mode);
}
