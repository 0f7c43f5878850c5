package reactive.fuseable;

import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;

/**
 * A minimal queue interface.
 */
public interface BasicQueue<T> {

    /**
     * Insert the given value into this Queue.
     * @param value the value to enqueue, not null
     * @return true if the enqueue was successful
     */
    boolean offer(@NonNull T value);

    /**
     * Insert the given pair of values into this Queue.
     * @param v1 the first value to enqueue, not null
     * @param v2 the second value to enqueue, not null
     * @return true if the enqueue was successful
     */
    boolean offer(@NonNull T v1, @NonNull T v2);

    /**
     * Poll a value from this queue.
     * @return the value, or null if no value is currently available
     * @throws Exception if some error is signalled
     */
    @Nullable
    T poll() throws Exception;

    /**
     * Returns true if this queue is empty.
     * @return true if this queue is empty, false if not
     */
    boolean isEmpty();

    /**
     * Removes all enqueued values of this queue.
     */
    void clear();
}
