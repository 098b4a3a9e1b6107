package org.cocos2dx.lib;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import org.json.JSONObject;

/**
 * Stand-in for the cocos2d-x engine's Cocos2dxActivity: boots the helper, lays out the placeholder
 * under the GL view, hands the environment JSON to the game and relays pause/resume to the GL view.
 */
public abstract class Cocos2dxActivity extends Activity implements Cocos2dxHelper.Cocos2dxHelperListener {
    protected enum DesignedOrientation { Landscape, Portrait }

    protected ViewGroup mSurfaceViewPlaceHolder;
    Cocos2dxGLSurfaceView mGLSurfaceView;
    Cocos2dxHandler mHandler;

    protected DesignedOrientation getDesignedOrientation() {
        return DesignedOrientation.Landscape;
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }

    protected JSONObject getEnvJson() {
        return new JSONObject();
    }

    protected void useKeepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    protected void useImmersiveMode() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(getDesignedOrientation() == DesignedOrientation.Landscape
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        // No native library is loaded, unlike the engine's activity, which loads the game's native
        // library in onCreate; here the natives are logging methods.
        Cocos2dxHelper.init(this);
        mHandler = new Cocos2dxHandler(this);
        FrameLayout frame = new FrameLayout(this);
        mSurfaceViewPlaceHolder = new FrameLayout(this);
        frame.addView(mSurfaceViewPlaceHolder, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mGLSurfaceView = onCreateView();
        frame.addView(mGLSurfaceView);
        setContentView(frame);
        mGLSurfaceView.requestFocus();
        Cocos2dxHelper.nativeSetEnvJson(getEnvJson().toString());
    }

    @Override
    protected void onResume() {
        super.onResume();
        mGLSurfaceView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mGLSurfaceView.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Cocos2dxHelper.onRequestPermissionResult(requestCode,
                grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
    }

    @Override
    public void runOnGLThread(Runnable runnable) {
        mGLSurfaceView.queueEvent(runnable);
    }

    @Override
    public void showDialog(String title, String message) {
        mHandler.showDialog(title, message);
    }
}
