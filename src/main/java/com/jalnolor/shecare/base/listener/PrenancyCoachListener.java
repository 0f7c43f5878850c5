package com.jalnolor.shecare.base.listener;

/**
 * Callback of the coach check: progress shown and hidden around the request, then the result.
 */
public interface PrenancyCoachListener<T> {

    void showProgress();

    void dissProgress();

    void result(T result);
}
