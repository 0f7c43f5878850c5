package reactive.fuseable;

/**
 * A {@link QueueFuseable} that is also a subscription.
 */
public interface QueueSubscription<T> extends QueueFuseable<T>, org.reactivestreams.Subscription {

}
