/*
 * Declares a final public class with no fields or methods.
 */
package kr.co.sysavan.sspatcher;

public final class EmptyHolder {
}
