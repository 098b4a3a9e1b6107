/*
 * Runnable that sets the renderer's init flag and then runs its resume handler, so the handler
 * sees the flag already set.
 */
package org.cocos2dx.lib;

class ResumeEvent
    implements Runnable
{
    final Cocos2dxGLSurfaceView view;

    ResumeEvent(Cocos2dxGLSurfaceView view_)
    {
        view = view_;
    }

    public void run()
    {
        view.mCocos2dxRenderer.mCallInitFlag = true;
        view.mCocos2dxRenderer.handleOnResume();
    }
}
