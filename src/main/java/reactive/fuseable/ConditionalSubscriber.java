package reactive.fuseable;

import io.reactivex.FlowableSubscriber;

/**
 * A subscriber that can report whether an item was consumed.
 */
public interface ConditionalSubscriber<T> extends FlowableSubscriber<T> {

    /**
     * Tries to consume the item.
     * @param t the item to emit
     * @return true if the item was consumed
     */
    boolean tryOnNext(T t);

}
