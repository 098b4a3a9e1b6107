/*
 * Callback through which patcher events reach Unity as a listener name, a function name and a
 * string parameter.
 */
package kr.co.sysavan.ssgamelib.unity;

public interface SSUnityGamePatcher$SSUnityCBHandler {
    public void CallFunc(String listener, String function, String params);
}
