package kr.co.sysavan.anicommon;

/**
 * Receives the result of a capture: the path, whether it succeeded, and a note string.
 */
public interface CameraHelper$OnCameraHelperListener {
    public void onCaptureComplete(String path, boolean success, String cavat);
}
