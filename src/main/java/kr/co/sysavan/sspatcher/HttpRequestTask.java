/*
 * Sends one HTTP request from a background task and reports the outcome through a string callback.
 * Call configure first to set the URL, the optional form parameters and the callback.
 * doInBackground then runs sendRequest, which posts the parameters as a form body when there are
 * any and otherwise leaves the builder's default GET. A status outside 2xx or any exception ends
 * in onResult(false, null); success passes true and the response body text.
 */
package kr.co.sysavan.sspatcher;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.squareup.okhttp.ConnectionPool;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

class HttpRequestTask extends AsyncTaskBase
{
  final SsApiClient config;
  private List params = null;
  private String url = "";
  private StringCallback callback = null;
  OkHttpClient client = new OkHttpClient();

  HttpRequestTask(SsApiClient apiClient)
  {
    this.config = apiClient;
  }

  protected Long sendRequest(Long... none) {
    try {
      // The shared default pool and a 10-second connect timeout are set on every run, just before
      // the call is built.
      this.client.setConnectionPool(ConnectionPool.getDefault());
      this.client.setConnectTimeout(10L, TimeUnit.SECONDS);
      Request.Builder requestBuilder = new Request.Builder().url(this.url);
      // Parameters, when given, are sent as a form body.
      if (this.params != null) {
        FormEncodingBuilder formBuilder = new FormEncodingBuilder();
        for (KeyValue keyValue : (List<KeyValue>) this.params) {
          formBuilder.add(keyValue.getKey(), keyValue.getValue());
        }
        requestBuilder.post(formBuilder.build());
      }
      Response response = this.client.newCall(requestBuilder.build()).execute();
      if (!response.isSuccessful()) {
        throw new IOException("Unexpected HTTP response: " + response.code() + " " + response.message());
      }
      // The body is read completely into a string before the callback runs, so the callback never
      // sees a partly read stream.
      this.callback.onResult(true, response.body().string());
    }
    catch (Exception requestException) {
      DebugLog.logDebug("ssapi", String.format("httpRequest exception : %s", new Object[] { requestException.getMessage() }));
      // The nested try keeps an exception thrown by the callback itself from escaping the
      // background task.
      try {
        this.callback.onResult(false, null);
      }
      catch (Exception callbackException)
      {
      }
    }
    // The result goes only through the callback; the task's own return value is null.
    return null;
  }

  public void configure(String url, List params, StringCallback callback) {
    this.params = params;
    this.url = url;
    this.callback = callback;
  }

  @Override
  protected Object doInBackground(Object[] args)
  {
    return sendRequest((Long[])args);
  }
}
