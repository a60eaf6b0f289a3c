package com.game.Util;

/**
 * Dismisses the request's progress dialog on the main thread.
 */
final class DismissDialogTask implements Runnable {

    @Override
    public final void run() {
        // Clearing the field makes a second dismiss do nothing, and lets the next request show a
        // new dialog.
        if (SdkHttpTask.progressDialog != null) {
            SdkHttpTask.progressDialog.dismiss();
            SdkHttpTask.progressDialog = null;
        }
    }
}
