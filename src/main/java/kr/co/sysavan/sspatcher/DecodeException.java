package kr.co.sysavan.sspatcher;

/**
 * Checked exception for text that is not valid encoded data.
 */
public class DecodeException extends Exception {
    /**
     * The original parse error stays reachable through getCause().
     */
    public DecodeException(Throwable cause) {
        super(cause);
    }
}
