/*
 * Base Cocos2d-x activity that loads the native game library and connects the SDK helpers to the
 * running app. initSdks builds one GL-thread queue that is shared by all the helpers, so their
 * callbacks into the game run on the GL thread; GameActivity calls it after super.onCreate. The
 * lifecycle overrides let the engine pause and resume first, then relay the change to the movie
 * and camera proxies. Client messages whose source is toast become short on-screen toasts. The
 * orientation is fixed to landscape, and the GL view is a plain surface view.
 */
package kr.co.sysavan.thomas14;

import android.app.Application;
import android.view.View;
import android.widget.Toast;

import kr.co.sysavan.SSGameAppLaunch;
import kr.co.sysavan.SSGameBoard;
import kr.co.sysavan.SSGameContentProxy;
import kr.co.sysavan.SSGameCoupon;
import kr.co.sysavan.SSGameIAP;
import kr.co.sysavan.SSGameIServiceAPI;
import kr.co.sysavan.SSGameImagePicker;
import kr.co.sysavan.SSGameLocalPush;
import kr.co.sysavan.SSGameMediaPlayer;
import kr.co.sysavan.SSGameMsgBox;
import kr.co.sysavan.SSGamePatcher;
import kr.co.sysavan.SSGameProperty;
import kr.co.sysavan.SSGamePush;
import kr.co.sysavan.SSGameUtils;
import kr.co.sysavan.anicommon.CameraProxy;
import kr.co.sysavan.anicommon.HostClientProxy;
import kr.co.sysavan.anicommon.MoviePlayerProxy;
import kr.co.sysavan.anicommon.ShareHelper;
import kr.co.sysavan.ssgamelib.CommonGLQueueMessage;
import kr.co.sysavan.sspatcher.Patcher;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public abstract class BaseGameActivity extends Cocos2dxActivity implements HostClientProxy.OnMessageFromClientListener {
    static {
        // Runs once when the class is loaded, before any activity instance exists, so the native
        // methods are linked before the engine starts.
        System.loadLibrary("cocos2dcpp");
    }

    void initSdks(SSGameIAP.Config config) {
        // prepare settings
        Application app = getApplication();
        // One queue instance is shared by every helper below, and each helper posts its results
        // through this activity's GL thread.
        CommonGLQueueMessage queueMessage = new ActivityGLQueueMessage(this);

        // [ SDK 초기화 시작 ]
        ShareHelper.setQueueMessage(queueMessage);
        ShareHelper.setActivity(this);
        HostClientProxy.setQueueMessage(queueMessage);
        HostClientProxy.setListener(this);
        MoviePlayerProxy.setPlaceHolder(mSurfaceViewPlaceHolder);
        MoviePlayerProxy.setQueueMessage(queueMessage);
        CameraProxy.setPlaceHolder(mSurfaceViewPlaceHolder);
        CameraProxy.setQueueMessage(queueMessage);
        SSGameAppLaunch.setApplication(app);
        SSGameAppLaunch.setQueueMessage(queueMessage);
        SSGameContentProxy.setApplication(app);
        SSGameContentProxy.setQueueMessage(queueMessage);
        SSGameIAP.setApplication(app);
        SSGameIAP.setActivity(this);
        SSGameIAP.setQueueMessage(queueMessage);
        // Runs only after the application, activity and queue have been registered with the IAP
        // helper.
        SSGameIAP.initializeSSGameIAP(config);
        SSGameIServiceAPI.setActivity(this);
        SSGameIServiceAPI.setQueueMessage(queueMessage);
        SSGameLocalPush.setApplication(app);
        // The content root is looked up from the decor view, so the window content must already
        // exist when initSdks runs.
        View contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        SSGameMediaPlayer.setActivity(this);
        SSGameMediaPlayer.setLayoutParent(contentView);
        SSGameMediaPlayer.setQueueMessage(queueMessage);
        SSGameMsgBox.setActivity(this);
        SSGameMsgBox.setQueueMessage(queueMessage);
        SSGameImagePicker.setActivity(this);
        SSGameImagePicker.setQueueMessage(queueMessage);
        SSGameBoard.setActivity(this);
        SSGameBoard.setQueueMessage(queueMessage);
        SSGameCoupon.setActivity(this);
        SSGameCoupon.setQueueMessage(queueMessage);
        SSGamePatcher.setActivity(this);
        SSGamePatcher.setApplication(app);
        SSGamePatcher.setQueueMessage(queueMessage);
        // The patcher is put into blocking mode during SDK setup.
        Patcher.getInstance().setBlocking(true);
        SSGameProperty.setApplication(app);
        // Property storage is switched to encrypted mode right after its application is set.
        SSGameProperty.setEncryptMode(true);
        SSGamePush.setApplication(app);
        // The push badge count is reset to zero each time initSdks runs.
        SSGamePush.setBadgeCnt(0);
        SSGameUtils.setApplication(app);
        SSGameUtils.setActivity(this);
        // [ SDK 초기화 종료 ]
    }

    @Override
    protected DesignedOrientation getDesignedOrientation() {
        // 가로모드인 경우 Landscape 를 리턴하고, 세로모드인 경우 Portrait 를 리턴합니다.
        return DesignedOrientation.Landscape;
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        final Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        return glSurfaceView;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onMessageFromClient(String source, String args)
    {
        // The match ignores case, so "Toast" also shows a toast. Any other source, or a null one,
        // is ignored.
        if ("toast".equalsIgnoreCase(source))
        {
            Toast.makeText(this, args, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The engine pauses first, and only then are the movie player and camera proxies told.
        MoviePlayerProxy.relayOnPause();
        CameraProxy.relayOnPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The engine resumes first, and then the proxies are told, in the same order as on pause.
        MoviePlayerProxy.relayOnResume();
        CameraProxy.relayOnResume();
    }

}
