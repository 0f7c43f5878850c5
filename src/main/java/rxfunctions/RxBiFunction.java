package rxfunctions;

import io.reactivex.functions.BiFunction;

/**
 * The app's name for an RxJava 2 function of two values, used to zip two results.
 */
public interface RxBiFunction<T1, T2, R> extends BiFunction<T1, T2, R> {
}
