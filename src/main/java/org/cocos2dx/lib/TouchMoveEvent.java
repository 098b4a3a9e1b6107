/*
 * Runnable carrying parallel arrays of pointer ids and x and y positions, where index i of each
 * array describes one pointer. Running it passes all three arrays to the renderer's move handler.
 */
package org.cocos2dx.lib;

class TouchMoveEvent
    implements Runnable
{
    final Cocos2dxGLSurfaceView view;

    final int[] pointerIds;

    final float[] xs;

    final float[] ys;

    TouchMoveEvent(Cocos2dxGLSurfaceView view_, int[] pointerIds_, float[] xs_,
            float[] ys_)
    {
        view = view_;
        pointerIds = pointerIds_;
        xs = xs_;
        ys = ys_;
    }

    public void run()
    {
        view.mCocos2dxRenderer.handleActionMove(pointerIds, xs, ys);
    }
}
