package reactive.fuseable;

import io.reactivex.annotations.Nullable;

/**
 * A {@link BasicQueue} whose {@link #poll()} throws no checked exception.
 */
public interface PollableQueue<T> extends BasicQueue<T> {

    /**
     * Narrows poll so callers need not catch Exception; null still means nothing is available.
     */
    @Override
    @Nullable T poll();
}
