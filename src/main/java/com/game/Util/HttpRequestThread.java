/*
 * Performs one blocking HTTP request for an SdkHttpTask on its own thread and reports the outcome
 * to that task's listener. The connection comes from HttpConnector, with or without the task's
 * params, and uses the task's timeout. A 200 reply is read in full and passed to onResponse, while
 * other statuses and exceptions end in onError.
 */
package com.game.Util;

import android.content.Context;

import com.game.framework.PluginHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

final class HttpRequestThread extends Thread {
    final Context context;
    final String url;
    final SdkHttpTask task;

    HttpRequestThread(SdkHttpTask task, Context context, String url) {
      this.task = task;
      this.context = context;
      this.url = url;
    }

    @Override
    public final void run() {
      try
      {
        HttpURLConnection connection;
        // The useParams flag is set by SdkHttpTask.send, which always sets it to true.
        if (this.task.useParams) {
          connection = HttpConnector.openConnectionWithParams(this.context, this.url, this.task.params, this.task.timeoutMillis);
        } else {
          connection = HttpConnector.openConnection(this.context, this.url, this.task.timeoutMillis);
        }
        StringBuffer buffer = new StringBuffer();
        int responseCode = connection.getResponseCode();
        if (responseCode != 200) {
          PluginHelper.logD("SdkHttpTask", " http status" + responseCode);
          connection.disconnect();
          // A non-200 status is retried once before the error is reported.
          if (!this.task.retried) {
            // The flag is set before runTask, so the new thread sees it and a second non-200
            // status reports an error instead of retrying again.
            this.task.retried = true;
            this.task.runTask(this.context, this.url);
            // Returns without dismissing the dialog because the retry's own thread dismisses it
            // later.
            return;
          }
          this.task.listener.onError();
          SdkHttpTask.dismissProgressDialog();
          return;
        }

        InputStream istream = null;
        InputStreamReader streamReader = null;
        BufferedReader bufferedReader = null;
        try {
          istream = connection.getInputStream();
          streamReader = new InputStreamReader(istream);
          bufferedReader = new BufferedReader(streamReader);
          String line;
          // readLine drops line terminators, so a body of "a\nb" reaches the listener as "ab".
          while ((line = bufferedReader.readLine()) != null) {
            buffer.append(line);
          }
        } finally {
          if (bufferedReader != null)
            bufferedReader.close();
          if (streamReader != null)
            streamReader.close();
          if (istream != null)
            istream.close();
        }
        PluginHelper.logD("SdkHttpTask", "response:" + buffer);
        this.task.listener.onResponse(buffer.toString());
      }
      catch (Exception e)
      {
        // Also catches exceptions thrown from onResponse, which then leads to onError as well.
        this.task.listener.onError();
        PluginHelper.logE("SdkHttpTask", "", e);
      }
      // Reached after a success or an exception, so the dialog is dismissed on both paths.
      SdkHttpTask.dismissProgressDialog();
    }
  }
