package reactive.fuseable;

/**
 * Special form of {@code Disposable} with support for fusion.
 */
public interface FuseableDisposable<T> extends QueueFuseable<T>, io.reactivex.disposables.Disposable {

}
