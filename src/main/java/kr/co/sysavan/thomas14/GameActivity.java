/*
 * Concrete game activity. It supplies the environment JSON, turns on keep-screen-on and immersive
 * mode, and initializes the SDKs with the shared IAP config once the base activity is created.
 * Image-picker results are forwarded; the other overrides only delegate to the base.
 */
package kr.co.sysavan.thomas14;

import android.content.Intent;
import android.os.Bundle;

import kr.co.sysavan.SSGameImagePicker;
import kr.co.sysavan.sspatcher.MarketLauncher;

import org.json.JSONException;
import org.json.JSONObject;

public class GameActivity extends BaseGameActivity {
    @Override
    protected JSONObject getEnvJson() {
        JSONObject json = new JSONObject();

        try {
            json.put("cmsid", "sysavan.co.kr_thomas14_android_googlemarket");
            json.put("marketid", "kr.co.sysavan.thomas14_android_googlemarket");

            // The store name comes from the store that MarketLauncher detects for the same cms id.
            json.put("publishstore", MarketLauncher.getStoreName(
                    MarketLauncher.detectStore("sysavan.co.kr_thomas14_android_googlemarket")));
        } catch (JSONException e) {
            // On a JSON error the trace is printed, and the keys already put are still returned.
            e.printStackTrace();
        }

        return json;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded after the base handles it, so the picker sees all request
        // codes.
        SSGameImagePicker.onSSGameImagePickerActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        useKeepScreenOn();
        useImmersiveMode();
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so that the window content view which initSdks looks up
        // exists.
        initSdks(PushConfig.gameConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onMessageFromClient(String source, String args) {
        super.onMessageFromClient(source, args);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
