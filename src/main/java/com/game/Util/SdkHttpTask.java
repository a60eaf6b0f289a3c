/*
 * Configures and runs an HTTP request. send stores the listener, params and timeout, then runTask
 * starts an HttpRequestThread. That thread reads these fields and the retried flag from this
 * object, so they must be set before runTask is called.
 */
package com.game.Util;

import android.app.ProgressDialog;
import android.content.Context;

import com.game.framework.PluginHelper;
import com.game.framework.PluginWrapper;

import java.util.Map;

public final class SdkHttpTask
{
  Context context;
  SdkHttpListener listener;
  Map<String, String> params;
  int timeoutMillis;
  boolean useParams;
  boolean retried = false;
  static ProgressDialog progressDialog = null;

  public SdkHttpTask(Context context)
  {
    this.context = context;
  }

  public static ProgressDialog showProgressDialog(Context context, CharSequence title, CharSequence message)
  {
    // Returns null if building or showing the dialog throws; the error is only logged.
    ProgressDialog dialog = null;
    try
    {
      dialog = new ProgressDialog(context);
      dialog.setTitle(title);
      dialog.setMessage(message);
      dialog.setIndeterminate(false);
      dialog.setCancelable(false);
      dialog.show();
    }
    catch (Exception e)
    {
      PluginHelper.logE("SdkHttpTask", "", e);
    }
    return dialog;
  }

  public static void dismissProgressDialog()
  {
    PluginWrapper.runOnMainThread(new DismissDialogTask());
  }

  final void runTask(final Context context, final String url) {
    // The dialog is skipped when PluginWrapper.getCocosPlayBridge returns a non-null value.
    if (PluginWrapper.getCocosPlayBridge() == null)
    {
      PluginWrapper.runOnMainThread(new ShowDialogTask(this, context));
    }
    // The thread also calls this method for its single retry, and that retry reuses the stored
    // listener and params.
    new HttpRequestThread(this, context, url).start();
  }

  public final void send(SdkHttpListener sdkHttpListener, Map<String, String> params, String url)
  {
    this.listener = sdkHttpListener;
    this.useParams = true;
    this.params = params;
    // 60000 ms gives each attempt a 60-second timeout.
    this.timeoutMillis = 60000;
    // Reset so that each send gets one retry after a non-200 status.
    this.retried = false;

    runTask(this.context, url);
  }
}
