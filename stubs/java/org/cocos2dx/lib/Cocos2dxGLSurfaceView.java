package org.cocos2dx.lib;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Stand-in for the cocos2d-x engine's Cocos2dxGLSurfaceView. It sets no renderer (no EGL here): its
 * "GL thread" is the main looper, and it turns input and pause/resume into the project's engine
 * events.
 */
public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    static Cocos2dxGLSurfaceView sInstance;

    final Cocos2dxRenderer mCocos2dxRenderer = new Cocos2dxRenderer();
    private final Handler glThread = new Handler(Looper.getMainLooper());

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        setFocusableInTouchMode(true);
        sInstance = this;
    }

    public static void setFormatTranslucent() {
        if (sInstance != null) sInstance.getHolder().setFormat(PixelFormat.TRANSLUCENT);
    }

    public static void setFormatOpaque() {
        if (sInstance != null) sInstance.getHolder().setFormat(PixelFormat.OPAQUE);
    }

    static void queueAccelerometer(float x, float y, float z, long timestamp) {
        if (sInstance != null) sInstance.queueEvent(new AccelerometerEvent(x, y, z, timestamp));
    }

    @Override
    public void queueEvent(Runnable r) {
        // Posts to the main looper instead of GLSurfaceView's render thread, so queued events run
        // on the UI thread in post order.
        glThread.post(r);
    }

    @Override
    public void onResume() {
        // super.onResume() is not called, so no render thread is resumed; only the engine's resume
        // event is queued.
        queueEvent(new ResumeEvent(this));
    }

    @Override
    public void onPause() {
        queueEvent(new Runnable() {
            public void run() {
                mCocos2dxRenderer.handleOnPause();
            }
        });
    }

    public void insertText(String text) {
        queueEvent(new InsertTextEvent(this, text));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int index = event.getActionIndex();
        int id = event.getPointerId(index);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                queueEvent(new TouchDownEvent(this, id, event.getX(index), event.getY(index)));
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                queueEvent(new PointerDownEvent(this, id, event.getX(index), event.getY(index)));
                break;
            case MotionEvent.ACTION_MOVE:
                int n = event.getPointerCount();
                int[] ids = new int[n];
                float[] xs = new float[n];
                float[] ys = new float[n];
                for (int i = 0; i < n; i++) {
                    ids[i] = event.getPointerId(i);
                    xs[i] = event.getX(i);
                    ys[i] = event.getY(i);
                }
                queueEvent(new TouchMoveEvent(this, ids, xs, ys));
                break;
            case MotionEvent.ACTION_POINTER_UP:
                queueEvent(new PointerUpEvent(this, id, event.getX(index), event.getY(index)));
                break;
            case MotionEvent.ACTION_UP:
                queueEvent(new TouchUpEvent(this, id, event.getX(index), event.getY(index)));
                break;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        queueEvent(new KeyDownEvent(this, keyCode));
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        queueEvent(new KeyUpEvent(this, keyCode));
        return true;
    }
}
