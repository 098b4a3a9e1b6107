/*
 * Wraps a billing failure so its IabResult can travel through a throw and be read back with
 * getResult; the exception message is the result's message.
 */
package kr.co.sysavan.ssiap.billing;

/**
 * A billing call that failed, carrying its result.
 */
public class IabException extends Exception {
    final IabResult result;

    public IabException(IabResult result) {
        super(result.getMessage());
        this.result = result;
    }

    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }

    public IabResult getResult() {
        return result;
    }
}
