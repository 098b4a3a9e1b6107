/*
 * Holds the push setup applied at application start and the Google IAP config passed to initSdks.
 * setupPush turns debug logging off, builds a push config through createGcm with a notification
 * icon and LED value, enables the push sound and applies it.
 */
package kr.co.sysavan.thomas14;

import android.app.Application;

import kr.co.sysavan.SSGameIAP;
import kr.co.sysavan.sspatcher.DebugLog;
import kr.co.sysavan.sspush.PushSettings;
import kr.co.sysavan.thomas14_android_googlemarket.R;

public class PushConfig {
	public static void setupPush(Application app) {
		// Debug logging is disabled before the push config is built.
		DebugLog.enabled = false;

		final kr.co.sysavan.sspush.PushConfig config = kr.co.sysavan.sspush.PushConfig.createGcm(app, "sysavan.co.kr_thomas14_android_googlemarket")
				.setLed(R.drawable.icon_lollipop_noti, 16384150);

		// 푸시를 수신했을 때의 기본 효과음 여부를 결정합니다.
		config.soundEnabled = true;

		// Applied only after every field is set, so the sound flag takes effect in this call.
		PushSettings.apply(config);
	}

	// 구글 인앱결제 검증용 공개키
	public final static SSGameIAP.Config gameConfig = SSGameIAP.Config.createForGoogle(
			"MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAngCV+LDXtRXHstY79IpphGAupOejuvozrtUVQFb0EiYKREoBKK/O+PaNtv9BrhWmfODbcp0rWe7MTphHyxruo5pSZqI2WxLz9BNI+31fu/f0+p752ed4WVF13vPeD+evIZn2Sd2bqye5a2H3q+oXmWDXP7jvC8pR4Eg6OkRkqcs5cqq4VgfdtQ7pRbhtxfp8mv5DoljY0JfyKHMKITfwJD4xgd91itOOPTZuTKFHIY9VC25Q4NE5bvQjQe9VqOu8COie0xuOdhNEaSGhIedVKAktrWRoQutR8w7ScpwkHRy2UPYGqIj4KOSE1UmBI0fddLfuD5SwNzj3lkoNzlgJfwIDAQAB"
	);

}
