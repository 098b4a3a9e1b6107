/*
 * Declares an empty final class with no members.
 */
package kr.co.sysavan.ssboard;

public final class SSBoardUtils {
}
