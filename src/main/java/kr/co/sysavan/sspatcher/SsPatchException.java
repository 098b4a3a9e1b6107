package kr.co.sysavan.sspatcher;

/**
 * A checked exception that carries an optional message and adds nothing beyond Exception.
 */
public class SsPatchException extends Exception {
    public SsPatchException() {
        super();
    }

    public SsPatchException(String msg) {
        super(msg);
    }
}
