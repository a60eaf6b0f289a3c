package com.game.Util;

import android.content.Context;

/**
 * Shows the request's progress dialog on the main thread; a retry keeps the dialog already shown.
 */
final class ShowDialogTask implements Runnable {
    final SdkHttpTask task;
    final Context context;

    ShowDialogTask(SdkHttpTask task, Context context) {
        this.task = task;
        this.context = context;
    }

    @Override
    public final void run() {
        // The null check keeps one dialog shown across a retry. DismissDialogTask clears the
        // field, so the next request shows its own dialog.
        if (SdkHttpTask.progressDialog == null) {
            SdkHttpTask.progressDialog = SdkHttpTask.showProgressDialog(this.context, "", "请稍候...");
        }
    }
}
