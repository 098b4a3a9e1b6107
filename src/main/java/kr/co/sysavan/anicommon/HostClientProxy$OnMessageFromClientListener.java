package kr.co.sysavan.anicommon;

/**
 * Receives a message from the client side, identified by its sender name.
 */
public interface HostClientProxy$OnMessageFromClientListener {
    void onMessageFromClient(String from, String message);
}
