package reactive.fuseable;

import io.reactivex.Maybe;

/**
 * Provides a Maybe view of the implementor.
 */
public interface MaybeFuseable<T> {

    /**
     * Provides access to a source Maybe.
     * @return the output/source side as a Maybe
     */
    Maybe<T> fuseToMaybe();
}
