package reactive.fuseable;

import io.reactivex.Observable;

/**
 * Provides an Observable view of the implementor.
 */
public interface ObservableFuseable<T> {

    /**
     * Provides access to a source Observable.
     * @return the output/source side as an Observable
     */
    Observable<T> fuseToObservable();
}
