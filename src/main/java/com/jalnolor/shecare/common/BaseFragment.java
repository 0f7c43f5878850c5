/*
 * Ties RxJava subscriptions, a loading dialog and registered dialogs to the fragment's lifecycle.
 * Both subscription containers are disposed when the view is destroyed, and resetSubscriptions
 * must run before subscribing again, since it replaces any container that is already disposed.
 * Dialogs passed to addDialog are dismissed and forgotten in onDestroyView, and the progress
 * dialog is dismissed there too when isViewPrepared holds.
 */
package com.jalnolor.shecare.common;

import android.app.Dialog;

import com.jalnolor.shecare.base.activity.BaseAppFragment;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;
import com.jalnolor.shecare.common.dialog.LoadingDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import ui.ProgressDialogHost;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment基类
 */
public class BaseFragment extends BaseAppFragment implements ProgressDialogHost {

    protected boolean userVisible;
    protected boolean dataLoaded;
    /**
     * Replaced by resetSubscriptions once disposed.
     */
    protected KeyedDisposableManager subscription = new KeyedDisposableManager(AndroidSchedulers.mainThread());
    public CompositeDisposable disposables = new CompositeDisposable();
    protected Dialog progressDialog;
    private final List<BaseDialog> dialogs = new ArrayList<>();

    protected void resetSubscriptions() {
        // A disposed CompositeDisposable disposes anything added to it at once, so a fresh one is
        // needed after onDestroyView.
        if (disposables.isDisposed()) {
            disposables = new CompositeDisposable();
        }

        if (subscription.isDisposed()) {
            subscription = new KeyedDisposableManager(AndroidSchedulers.mainThread());
        }

        dataLoaded = false;
    }

    @Override
    public void onDestroy() {
        subscription.dispose();
        disposables.dispose();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        subscription.dispose();
        disposables.dispose();
        if (isViewPrepared()) {
            dataLoaded = false;
            dismissProgressDialog();
        }

        // Registered dialogs are dismissed with the view and the list is cleared, so none is kept
        // across view recreation.
        for (BaseDialog dialog : dialogs) {
            dialog.dissmiss();
        }
        dialogs.clear();
    }

    protected <T extends BaseDialog> T addDialog(T dialog) {
        dialogs.add(dialog);
        return dialog;
    }

    @Override
    public void showProgressDialog() {
        // 已经显示了就不用再显示
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }
        progressDialog = LoadingDialog.createLoadingDialog(getContext(), null);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    @Override
    public void showProgressDialog(String tip) {
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = LoadingDialog.createLoadingDialog(getContext(), tip, null);
            progressDialog.setCancelable(true);
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    public boolean isShowProgressDialog() {
        return (progressDialog != null) && progressDialog.isShowing();
    }

    @Override
    public void dismissProgressDialog() {
        // Only a showing dialog is dismissed and released; a dialog that is already hidden keeps
        // its reference.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
            LoadingDialog.destroy();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Kept in userVisible for subclasses.
        userVisible = isVisibleToUser;
    }
}
