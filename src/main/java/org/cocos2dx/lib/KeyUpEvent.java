/*
 * Runnable holding one key code. Running it reports a key release to the given view's renderer.
 */
package org.cocos2dx.lib;

class KeyUpEvent
    implements Runnable
{
    final Cocos2dxGLSurfaceView view;

    final int keyCode;

    KeyUpEvent(Cocos2dxGLSurfaceView view_, int keyCode_)
    {
        view = view_;
        keyCode = keyCode_;
    }

    public void run()
    {
        view.mCocos2dxRenderer.handleKeyUp(keyCode);
    }
}
