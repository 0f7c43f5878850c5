/*
 * Wraps an RxJava observer so that a loading dialog, when a listener is given, is shown at
 * subscription and dismissed on the first item, on completion or on error, while each item is
 * handed to onSuccess for the subclass.
 */
package com.jalnolor.shecare.base.utils;

import com.jalnolor.shecare.base.R;
import com.jalnolor.shecare.base.listener.LoadingDialogListener;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

public abstract class BaseObserver<T> extends DisposableObserver<T> {
    private LoadingDialogListener listener;

    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * @param listener 加载对话框
     */
    public BaseObserver(LoadingDialogListener listener, boolean showLoading){
        this.listener = listener;
        listener.cancel(showLoading);
    }
    /**
     * Without a listener every dialog call is skipped and only onSuccess runs.
     */
    public BaseObserver(){

    }
    @Override
    protected void onStart() {
        super.onStart();
        // Keeps this observer in its own CompositeDisposable until onComplete or onError removes
        // it and drops the container.
        disposables.add(this);
        if (listener!=null){
            listener.show(R.layout.layout_base_dialog);
        }
    }

    @Override
    public void onComplete() {
        disposables.remove(this);
        disposables = null;
        if (listener!=null){
            listener.dissmiss();
        }
    }

    @Override
    public void onError(Throwable e) {
        disposables.remove(this);
        disposables = null;
        if (listener!=null){
            listener.dissmiss();
        }
    }

    @Override
    public void onNext(T t) {
        if (listener!=null){
            listener.dissmiss();
        }
        onSuccess(t);
    }

    public abstract void onSuccess(T t);
}
