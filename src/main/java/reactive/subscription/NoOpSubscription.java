/*
 * Singleton subscription that always reports itself as unsubscribed and whose unsubscribe does
 * nothing.
 */
package reactive.subscription;

import rx.Subscription;

public enum NoOpSubscription implements Subscription {
    INSTANCE;

    @Override
    public boolean isUnsubscribed() {
        return true;
    }

    @Override
    public void unsubscribe() {
    }
}
