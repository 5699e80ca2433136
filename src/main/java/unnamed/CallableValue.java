/*
 * Observable that always yields one fixed value. call returns the value directly, while
 * subscribeActual passes the observer and value to a SubscriptionRunnable and runs it on the
 * subscribing thread.
 */
package unnamed;

import java.util.concurrent.Callable;

public final class CallableValue extends Observable implements Callable {
    public final Object value;

    public CallableValue(final Object value) {
        this.value = value;
    }

    @Override
    public Object call() {
        return value;
    }

    @Override
    public void subscribeActual(RxObserver observer) {
        SubscriptionRunnable subscriptionRunnable = new SubscriptionRunnable(observer, value);
        // The observer gets the subscription before run, so it holds it before anything is
        // delivered.
        observer.onSubscribe(subscriptionRunnable);
        subscriptionRunnable.run();
    }
}
