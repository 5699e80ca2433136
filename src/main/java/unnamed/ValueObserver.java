/*
 * Observer contract that receives a subscription handle, then values, then an error or completion.
 */
package unnamed;

public interface ValueObserver<T> {
    void onSubscribe(DisposableHandle disposable);
    void onNext(T t);
    void onError(Throwable ex);
    void onComplete();
}
