/*
 * Runnable that hands the edit-text dialog's result bytes to the native side when it runs.
 */
package org.cocos2dx.lib;

final class EditTextResultEvent
    implements Runnable
{
    final byte[] bytes;

    EditTextResultEvent(byte[] bytes_)
    {
        bytes = bytes_;
    }

    public void run()
    {
        Cocos2dxHelper.nativeSetEditTextDialogResult(bytes);
    }

}
