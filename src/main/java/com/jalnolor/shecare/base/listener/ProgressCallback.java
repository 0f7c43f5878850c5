package com.jalnolor.shecare.base.listener;

/**
 * 一个过程执行前，中，后的回调
 *
 */

public interface ProgressCallback<T> {

    void showProgress();

    /**
     * Counterpart of showProgress; hides what it displayed.
     */
    void dissProgress();
    /**
     * 回调方法
     * @param t 回调数据
     */
    void result(T t);

}
