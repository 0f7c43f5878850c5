/*
 * Two generic outcome callbacks; both have onSuccess, with failure reported either as onFaliure or
 * as showError.
 */
package app.upload;

public interface ResultContract {
    public interface ResultCallback {
        public void onSuccess();

        public void onFaliure();
    }

    public interface ErrorCallback {
        public void showError();

        public void onSuccess();
    }
}
