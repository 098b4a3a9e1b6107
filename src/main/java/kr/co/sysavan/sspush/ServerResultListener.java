package kr.co.sysavan.sspush;

import com.squareup.okhttp.Response;

/**
 * Told the outcome of a push-server request; response is null after an exception.
 */
interface ServerResultListener {
    /**
     * Implementations must test response for null before reading its headers or body.
     */
    void onResult(boolean ok, Response response);
}
