/*
 * Implements no GLSurfaceView.Renderer, unlike the engine's class, so it gets no surface-created
 * or draw-frame callbacks.
 */
package org.cocos2dx.lib;

import android.util.Log;

import java.util.Arrays;

/**
 * Stand-in for the cocos2d-x engine's Cocos2dxRenderer: its natives are plain methods that log the
 * call under the native game's tag.
 */
class Cocos2dxRenderer {
    boolean mCallInitFlag;

    static void log(String line) {
        Log.i("cocos2dcpp", line);
    }

    void handleActionDown(int id, float x, float y) {
        log("nativeTouchesBegin(" + id + ", " + x + ", " + y + ")");
    }

    void handleActionUp(int id, float x, float y) {
        log("nativeTouchesEnd(" + id + ", " + x + ", " + y + ")");
    }

    void handleActionMove(int[] ids, float[] xs, float[] ys) {
        log("nativeTouchesMove(" + Arrays.toString(ids) + ", " + Arrays.toString(xs) + ", " + Arrays.toString(ys) + ")");
    }

    void handleKeyDown(int keyCode) {
        log("nativeKeyEvent(" + keyCode + ", true)");
    }

    void handleKeyUp(int keyCode) {
        log("nativeKeyEvent(" + keyCode + ", false)");
    }

    void handleInsertText(String text) {
        log("nativeInsertText(" + text + ")");
    }

    void handleOnResume() {
        log("nativeOnResume()");
    }

    void handleOnPause() {
        log("nativeOnPause()");
    }
}
