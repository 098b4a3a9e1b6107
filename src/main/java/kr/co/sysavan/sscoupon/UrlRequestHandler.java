/*
 * Defines a host hook for web requests, given the method, path, JSON body and request id.
 */
package kr.co.sysavan.sscoupon;

public interface UrlRequestHandler {
    public boolean handleRequest(SSCouponWebView view, String method, String path,
            String requestBodyJson, String requestId);
}
