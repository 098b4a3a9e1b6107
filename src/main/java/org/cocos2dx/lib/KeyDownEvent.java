/*
 * Runnable holding one key code. Running it reports a key press to the given view's renderer.
 */
package org.cocos2dx.lib;

class KeyDownEvent
    implements Runnable
{
    final Cocos2dxGLSurfaceView view;

    final int keyCode;

    KeyDownEvent(Cocos2dxGLSurfaceView view_, int keyCode_)
    {
        view = view_;
        keyCode = keyCode_;
    }

    public void run()
    {
        view.mCocos2dxRenderer.handleKeyDown(keyCode);
    }
}
