package kr.co.sysavan.sspatcher;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs one HTTP request off the main thread and reports the outcome through the callback.
 * configure must be called before execute.
 */
class HttpRequestTask extends AsyncTaskBase
{
  final SsApiClient config;
  private List params = null;
  private String url = "";
  private StringCallback callback = null;
  com.a.a.ag client = new com.a.a.ag();

  HttpRequestTask(SsApiClient apiClient)
  {
    this.config = apiClient;
  }

  /**
   * If the success callback throws, it is called again with false and null; an exception from that
   * second call is swallowed. This method always returns null.
   */
  protected Long sendRequest(Long... paramArrayOfLong) {
    try {
      this.client.a(com.a.a.o.a());
      this.client.a(10L, TimeUnit.SECONDS);
      com.a.a.al requestBuilder = new com.a.a.al().a(this.url);
      // Parameters, when given, are sent as a form body.
      if (this.params != null) {
        com.a.a.v formBuilder = new com.a.a.v();
        for (KeyValue keyValue : (List<KeyValue>) this.params) {
          formBuilder.a(keyValue.getKey(), keyValue.getValue());
        }
        requestBuilder.a(formBuilder.a());
      }
      com.a.a.ao response = this.client.a(requestBuilder.a()).a();
      if (!response.d()) {
        throw new IOException("Unexpected HTTP response: " + response.c() + " " + response.e());
      }
      this.callback.onResult(true, response.h().f());
    }
    catch (Exception requestException) {
      DebugLog.logDebug("ssapi", String.format("httpRequest exception : %s", new Object[] { requestException.getMessage() }));
      try {
        this.callback.onResult(false, null);
      }
      catch (Exception callbackException)
      {
      }
    }
    return null;
  }

  /**
   * With a null callback, neither outcome reaches anyone, because both calls fail inside the catch
   * blocks.
   */
  public void configure(String paramString, List paramList, StringCallback paramStringCallback) {
    this.params = paramList;
    this.url = paramString;
    this.callback = paramStringCallback;
  }

  @Override
  protected Object doInBackground(Object[] paramArrayOfObject)
  {
    return sendRequest((Long[])paramArrayOfObject);
  }
}
