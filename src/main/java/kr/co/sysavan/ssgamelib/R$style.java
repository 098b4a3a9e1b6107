package kr.co.sysavan.ssgamelib;

public final class R$style {
    public static final int AppBaseTheme = 0x7f050000;
    public static final int AppTheme = 0x7f050002;
    public static final int Theme_Transparent = 0x7f050004;
}
