package reactive;

import io.reactivex.functions.Consumer;

/**
 * The app's name for an RxJava 2 consumer, passed to subscribe as the success or error callback.
 */
public interface RxConsumer<T> extends Consumer<T> {
}
