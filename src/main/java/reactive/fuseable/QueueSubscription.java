package reactive.fuseable;

/**
 * A {@link QueueFuseable} that is also a subscription.
 */
public interface QueueSubscription<T> extends QueueFuseable<T>, o4.d_2 {

}
