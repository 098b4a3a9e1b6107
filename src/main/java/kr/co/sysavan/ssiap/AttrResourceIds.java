/*
 * Declares an empty public final class that has no members.
 */
package kr.co.sysavan.ssiap;

public final class AttrResourceIds {}
