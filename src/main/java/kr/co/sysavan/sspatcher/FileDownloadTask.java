/*
 * Downloads one URL into memory with OkHttp and then reports the HTTP status, whether the body was
 * read and whether a timeout occurred to a StatusListener. configure sets the address and timeouts
 * before execution. doInBackground runs downloadFile, which fills data, statusCode and the flags,
 * and notifyResult passes them on when the task finishes.
 */
package kr.co.sysavan.sspatcher;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import com.squareup.okhttp.CacheControl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

public class FileDownloadTask extends AsyncTaskBase {
    private String url = null;
    private int connectTimeout = 5000;
    private int readTimeout = 3000;

    private StatusListener listener = null;

    /**
     * Stays -1 when no response arrives, for example on a malformed URL or a connection failure.
     */
    private int statusCode = -1;
    private boolean downloaded = false;
    private boolean timedOut = false;

    private byte[] data = null;
    private StringBuffer buffer = null;
    private boolean acceptGzip = false;
    private LongPair timings = new LongPair();

    /**
     * Always returns null and leaves its results in the fields; any error other than a timeout is
     * logged and leaves downloaded false.
     */
    protected Long downloadFile(Long ...none) {
        InputStream is = null;

        try {
            long started = System.currentTimeMillis();

            // fails early on a malformed URL
            new URL(url);
            OkHttpClient client = new OkHttpClient();
            client.setConnectTimeout(this.connectTimeout, TimeUnit.MILLISECONDS);
            client.setReadTimeout(this.readTimeout, TimeUnit.MILLISECONDS);

            Request.Builder builder = new Request.Builder().url(url).cacheControl(CacheControl.FORCE_NETWORK);

            if (acceptGzip) {
                builder.addHeader("Accept-Encoding", "gzip");
            }

            Response resp = client.newCall(builder.build()).execute();
            statusCode = resp.code();

            // startTime receives the milliseconds spent until the response arrived, and endTime
            // below receives the time spent reading the body.
            timings.startTime = System.currentTimeMillis() - started;

            if (resp.isSuccessful()) {
                started = System.currentTimeMillis();
                ResponseBody body = resp.body();
                body.contentLength();
                is = body.byteStream();

                String contentSource = resp.header("Content-Encoding");

                // Because the Accept-Encoding header is added by hand, OkHttp does not unzip the
                // body itself, so a gzip response is wrapped here; if wrapping fails, the raw
                // stream is read as it is.
                if (contentSource != null) {
                    if (contentSource.equalsIgnoreCase("gzip")) {
                        try {
                            is = new GZIPInputStream(is);
                        }
                        catch (Exception ex) {
                            DebugLog.logError("sspatcher", "", ex);
                        }
                    }
                }

                data = readStream(is);
                downloaded = true;

                timings.endTime = System.currentTimeMillis() - started;
            }
        }
        catch (SocketTimeoutException ex) {
            // A timeout can happen during connect or while reading the body, and in either case
            // downloaded stays false.
            timedOut = true;
        }
        catch (Exception ex) {
            DebugLog.logError("sspatcher", "", ex);
        }
        finally {
            if (is != null) {
                try {
                    is.close();
                }
                catch (Exception ex) {
                    DebugLog.logError("sspatcher", "", ex);
                }
            }
        }

        return null;
    }

    protected void notifyResult(Long ret) {
        super.onPostExecute(ret);

        if (listener != null) {
            // For example, a 404 reports (404, false, false) and a connect timeout reports (-1,
            // false, true).
            listener.onStatus(statusCode, downloaded, timedOut);
        }
    }

    /**
     * Sets the address and timeouts and always turns gzip on, so setAcceptGzip(false) must be
     * called afterwards to turn it off.
     */
    public void configure(String url, int connectTimeout, int readTimeout) {
        this.url = url;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        setAcceptGzip(true);
    }

    public void setListener(StatusListener listener) {
        this.listener = listener;
    }

    public void setAcceptGzip(boolean value) {
        acceptGzip = value;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * Copies the stream in chunks of at most 1024 bytes until end of stream; a 2500-byte body
     * might be read as 1024, 1024 and 452 bytes.
     */
    byte[] readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        // this is storage overwritten on each iteration with bytes
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        // we need to know how many bytes were read to write them to the output stream
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, len);
        }

        return outputStream.toByteArray();
    }

    /**
     * Decodes with the platform default charset and returns an empty string when nothing was
     * downloaded.
     */
    public String getText() {
        if (data != null) {
            return new String(data);
        }
        else {
            return "";
        }
    }

    protected void onProgress(Long ...progress) {
        super.onProgressUpdate(progress);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return downloadFile((Long[]) params);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Cancellation is not supported, and any cancellation ends in an IllegalStateException
        // after the base handling.
        throw new IllegalStateException("Don't use cancel! Yet implemented ");
    }

    @Override
    protected void onPostExecute(Object result) {
        notifyResult((Long) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Object[] progress) {
        onProgress((Long[]) progress);
    }
}
