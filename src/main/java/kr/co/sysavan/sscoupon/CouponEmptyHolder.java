/*
 * Declares no members; it is an empty final class.
 */
package kr.co.sysavan.sscoupon;

public final class CouponEmptyHolder {
}
