package ui;

/**
 * A screen that can show and close the app's loading dialog.
 */
public interface ProgressDialogHost {

    void showProgressDialog();

    void showProgressDialog(String tip);

    void dismissProgressDialog();
}
