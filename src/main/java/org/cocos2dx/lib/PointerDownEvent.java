/*
 * Runnable carrying a pointer id and its position. Running it passes them to the renderer's
 * action-down handler, the same handler TouchDownEvent calls.
 */
package org.cocos2dx.lib;

class PointerDownEvent
    implements Runnable
{
    final Cocos2dxGLSurfaceView view;

    final int pointerId;

    final float x;

    final float y;

    PointerDownEvent(Cocos2dxGLSurfaceView view_, int pointerId_, float x_,
            float y_)
    {
        view = view_;
        pointerId = pointerId_;
        x = x_;
        y = y_;
    }

    public void run()
    {
        view.mCocos2dxRenderer.handleActionDown(pointerId, x, y);
    }
}
