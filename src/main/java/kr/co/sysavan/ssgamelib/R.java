package kr.co.sysavan.ssgamelib;

public final class R {

}
