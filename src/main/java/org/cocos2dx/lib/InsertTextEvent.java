/*
 * Runnable carrying text typed into a GL view. Running it passes the text to that view's renderer
 * insert handler.
 */
package org.cocos2dx.lib;

class InsertTextEvent
    implements Runnable
{
    final Cocos2dxGLSurfaceView view;

    final String text;

    InsertTextEvent(Cocos2dxGLSurfaceView view_, String text_)
    {
        view = view_;
        text = text_;
    }

    public void run()
    {
        view.mCocos2dxRenderer.handleInsertText(text);
    }
}
