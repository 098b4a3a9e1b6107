package kr.co.sysavan.ssgamelib;

public final class R$array {
  public static final int ssboard_true_false = 0x7f060000;
  public static final int sscoupon_true_false = 0x7f060001;
}
